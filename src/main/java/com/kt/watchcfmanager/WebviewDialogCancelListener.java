/*
 * Cancel handler for WebviewActivity's result dialog. It only logs, so cancelling leaves the
 * activity open, while confirming the error dialog finishes it.
 */
package com.kt.watchcfmanager;

import android.content.DialogInterface;

import com.kt.watchcfmanager.core.Logger;

class WebviewDialogCancelListener implements DialogInterface.OnCancelListener {
    final WebviewActivity activity;

    WebviewDialogCancelListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("CFMLOG", "showResultDialog() onCancel ");
    }
}
