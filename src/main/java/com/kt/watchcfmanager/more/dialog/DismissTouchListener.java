/*
 * Closes the owning MoreDialog on any touch event that reaches the view it is attached to, and
 * consumes that event by returning true.
 */
package com.kt.watchcfmanager.more.dialog;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final MoreDialog dialog;

    DismissTouchListener(MoreDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Any event kind dismisses the dialog, so the first down event of a gesture is enough.
        this.dialog.dismiss();
        return true;
    }
}
