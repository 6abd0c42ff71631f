/*
 * Reacts to the announcement switch by asking the server to set the announcement flag for the
 * current forwarding mode. It checks mobile data first. It sends a setup request only when the
 * switch differs from the stored setting. While the reply is pending, it arms the activity's
 * timeout runnable and shows the loading view.
 */
package com.kt.watchcfmanager;

import android.widget.CompoundButton;

import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.ServerRequest;
import com.kt.watchcfmanager.network.WearableApiClient;

/**
 * 안내메시지 관련 토글 리시너
 * 
 */
class AnnounceToggleListener implements CompoundButton.OnCheckedChangeListener {
	final CFWManagerMainActivity activity;
	AnnounceToggleListener(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean check) {
		if (!NetworkHelper.isMobileDataAvailable(activity.context)) {
			activity.showResultDialog("웨어러블 콜",
					"모바일 데이터 상태를 확인해 주세요.");
			// Without mobile data the switch is put back to the stored setting, so it never shows
			// a state the server has not confirmed.
			activity.announceSwitch.setChecked(activity.settings.isAnnounceMode());
			return;
		}
		RequestTask setupTask = new RequestTask(activity.context, activity.timeoutHandler);
		String msisdn = activity.settings.getMsisdn();
		String imsi = activity.settings.getImsi();
		String devMsisdn = activity.settings.getDevMsisdn();
		String devImsi = activity.settings.getDevImsi();
		String selectMode = activity.settings.getCurrentMode();

		// A switch that already matches the stored setting sends nothing.
		if (activity.settings.isAnnounceMode() != check) {
			setupTask.execute(new ServerRequest[] { WearableApiClient.getInstance(
					activity.context).buildSetupDeviceRequestWithFlag(
					msisdn, imsi, devMsisdn,
					devImsi, selectMode, check) });
			// The timeout is posted on the same handler the task was given, with the activity's
			// shared runnable and delay.
			activity.timeoutHandler.postDelayed(activity.timeoutRunnable, activity.timeoutMillis);
			activity.setLoadingVisible(true);
		}
	}
	
}
