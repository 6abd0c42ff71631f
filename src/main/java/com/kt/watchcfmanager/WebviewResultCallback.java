/*
 * Confirm handler for WebviewActivity's result dialog. It logs, and it finishes the activity only
 * when the title equals the error title that WebviewPageClient passes. With any other title the
 * dialog just closes.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.dialog.OneButtonListener;

class WebviewResultCallback implements OneButtonListener {
    final WebviewActivity activity;
    private final String title;

    WebviewResultCallback(WebviewActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onConfirm() {
        Logger.log("CFMLOG", "showResultDialog() onConfirm ");

        if ("통신에러".equals(title)) {
            activity.finish();
        }
    }
}
