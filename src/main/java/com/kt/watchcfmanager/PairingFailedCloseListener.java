/*
 * Click handler for the pairing-failed screen's close control; any click finishes that activity.
 */
package com.kt.watchcfmanager;

import android.view.View;

class PairingFailedCloseListener implements View.OnClickListener {
    final PairingFailedActivity activity;

    PairingFailedCloseListener(PairingFailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
