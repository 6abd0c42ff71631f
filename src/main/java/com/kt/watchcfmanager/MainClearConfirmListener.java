/*
 * Two-button handler for the clear-mode confirm dialog. Confirm shows loading and sends a
 * setup-device request with mode "0", built from the stored phone and device msisdn and imsi. It
 * then arms the activity's timeout. Cancel only hides loading.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.dialog.TwoButtonListener;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;

class MainClearConfirmListener implements TwoButtonListener {
    final MainModeClickListener owner;

    MainClearConfirmListener(MainModeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.activity.setLoadingVisible(true);
        // 착신모드 해제 요청
        RequestTask requestTask = new RequestTask(owner.activity.context, owner.activity.timeoutHandler);
        requestTask.execute(WearableApiClient.getInstance(owner.activity.context).buildSetupDeviceRequest(owner.activity.settings.getMsisdn(), owner.activity.settings.getImsi(),owner.activity.settings.getDevMsisdn(), owner.activity.settings.getDevImsi(), "0"));
        // The timeout is posted on the same timeoutHandler that RequestTask was given, and
        // timeoutRunnable fires after timeoutMillis.
        owner.activity.timeoutHandler.postDelayed(owner.activity.timeoutRunnable, owner.activity.timeoutMillis);
        Logger.log("CFMLOG", "CFWManagerMainActivity :: onClick : Clear");
    }

    @Override
    public void onCancel() {
        owner.activity.setLoadingVisible(false);
    }
}
