/*
 * Cancel handler for an intro dialog: when the dialog is cancelled, it logs, releases the mobile
 * data network and the SAM that SamFactory returns for the activity's context, then finishes the
 * intro activity.
 */
package com.kt.watchcfmanager;

import android.content.DialogInterface;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;

class IntroCancelListener implements DialogInterface.OnCancelListener {
    final IntroActivity activity;

    IntroCancelListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("CFMLOG", "OnCancelListener()");
        NetworkHelper.releaseDataNetwork(activity.activityContext);
        SamFactory.getSam(activity.activityContext).release();
        activity.finish();
    }
}
