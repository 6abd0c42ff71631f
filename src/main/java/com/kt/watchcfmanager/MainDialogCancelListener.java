/*
 * Cancel handler for the main activity's result dialog. It logs the cancel and hides the loading
 * indicator, so a dismissed dialog does not leave the spinner showing.
 */
package com.kt.watchcfmanager;

import android.content.DialogInterface;

import com.kt.watchcfmanager.core.Logger;

class MainDialogCancelListener implements DialogInterface.OnCancelListener {
    final CFWManagerMainActivity activity;

    MainDialogCancelListener(CFWManagerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("CFMLOG", "showResultDialog() onCancel ");

        activity.setLoadingVisible(false);
    }
}
