/*
 * Confirm handler for the main activity's one-button result dialog. It logs, and it closes the
 * main activity only when the dialog's title equals the literal checked below. With any other
 * title the dialog just closes.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.dialog.OneButtonListener;

class MainResultCallback implements OneButtonListener {
    final CFWManagerMainActivity activity;
    private final String title;

    MainResultCallback(CFWManagerMainActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onConfirm() {
        Logger.log("CFMLOG", "showResultDialog() onConfirm ");

        if ("타번호착신전환".equals(title)) {
            activity.finish();
        }
    }
}
