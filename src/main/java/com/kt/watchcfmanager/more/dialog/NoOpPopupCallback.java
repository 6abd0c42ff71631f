/*
 * An empty confirm callback that showPopup substitutes when its caller passes no listener.
 */
package com.kt.watchcfmanager.more.dialog;

import com.kt.watchcfmanager.dialog.OneButtonListener;

class NoOpPopupCallback implements OneButtonListener {
    final MoreDialog dialog;

    NoOpPopupCallback(MoreDialog dialog) {
        this.dialog = dialog;
    }

    public void onConfirm() {
    }
}
