/*
 * On confirm, opens the system screen where the user can let this package write system settings,
 * but only when the action type matches. Both branches then release the data network and SAM and
 * finish the intro activity.
 */
package com.kt.watchcfmanager;

import android.content.Intent;
import android.net.Uri;

import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.dialog.OneButtonListener;

/**
 * Confirm handler for the intro dialog. Every path releases the data network and SAM, then
 * finishes the intro.
 */
class IntroSettingsCallback implements OneButtonListener {
    final IntroActivity activity;
    private final String actionType;

    IntroSettingsCallback(IntroActivity activity, String actionType) {
        this.activity = activity;
        this.actionType = actionType;
    }

    @Override
    public void onConfirm() {
        // The literal comes first, so a null actionType takes the else branch instead of throwing.
        if ("시스템설정".equals(this.actionType)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI opens the settings screen on this app's own entry instead of the
            // full app list.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            NetworkHelper.releaseDataNetwork(activity.activityContext);
            SamFactory.getSam(activity.activityContext).release();
            activity.finish();
        } else {
            NetworkHelper.releaseDataNetwork(activity.activityContext);
            SamFactory.getSam(activity.activityContext).release();
            activity.finish();
        }
    }
}
