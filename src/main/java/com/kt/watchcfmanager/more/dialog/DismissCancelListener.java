/*
 * Writes a log line when a popup shown by MoreDialog.showPopup is cancelled, for example by the
 * back key, and takes no other action.
 */
package com.kt.watchcfmanager.more.dialog;

import android.content.DialogInterface;

import com.kt.watchcfmanager.core.Logger;

class DismissCancelListener implements DialogInterface.OnCancelListener {
    final MoreDialog dialog;

    DismissCancelListener(MoreDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialog) {
        Logger.log("ssb10300", "OnCancelListener()");
    }
}
