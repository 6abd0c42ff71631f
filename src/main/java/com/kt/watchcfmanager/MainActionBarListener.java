/*
 * Action bar callback for the main screen. Only the menu button does anything: it builds the
 * activity's more dialog on first use and shows it.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.common.actionbar.ActionBarCallback;
import com.kt.watchcfmanager.more.dialog.MoreDialog;

class MainActionBarListener implements ActionBarCallback {
    final CFWManagerMainActivity activity;

    MainActionBarListener(CFWManagerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreClick() {
        // no-op
    }

    @Override
    public void onBackClick() {
        // no-op
    }

    @Override
    public void onMenuClick() {
        //-----------------------------------------------------------------------
        // 더보기 메뉴 생성
        //-----------------------------------------------------------------------
        if (activity.moreDialog == null) {
            // The dialog is cached on the activity, so later menu taps reuse this one instance.
            activity.moreDialog = new MoreDialog(activity.context);
        }

        // Skipped while the activity is finishing, when its window may no longer accept a dialog.
        if(!activity.isFinishing()) {
            activity.moreDialog.show();
        }
    }
}
