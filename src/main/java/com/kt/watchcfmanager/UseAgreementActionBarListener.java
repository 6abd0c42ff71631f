/*
 * Action bar callback for the use-agreement screen. The back button finishes the activity, and the
 * more and menu buttons do nothing.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.common.actionbar.ActionBarCallback;

class UseAgreementActionBarListener implements ActionBarCallback {
    final UseAgreementActivity activity;

    UseAgreementActionBarListener(UseAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreClick() {
        // no-op
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void onMenuClick() {
        // no-op
    }
}
