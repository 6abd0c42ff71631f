/*
 * Cancel handler for the clear-mode confirm dialog built by MainModeClickListener. It reaches the
 * main activity through that owner and hides the loading indicator.
 */
package com.kt.watchcfmanager;

import android.content.DialogInterface;

class MainClearCancelListener implements DialogInterface.OnCancelListener {
    final MainModeClickListener owner;

    MainClearCancelListener(MainModeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.setLoadingVisible(false);
    }
}
