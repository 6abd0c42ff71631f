/*
 * Keeps the main screen in step with the stored forwarding mode and announcement flag. A change to
 * either key redraws the mode view and shows a toast describing what changed.
 */
package com.kt.watchcfmanager;

import android.content.SharedPreferences;

import com.kt.watchcfmanager.core.Logger;

/**
 * 설정값 변경을 감지하기 위한 리시너
 * 
 */
class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	final CFWManagerMainActivity activity;
	PreferenceChangeListener(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Logger.log("dev00001", "SharedPreferencesDataChangeListener :: onSharedPreferenceChanged() :: key : " + key);
		// Changes to any other preference key are ignored.
		if(key.equals(activity.settings.currentModeKey()) || key.equals(activity.settings.announceModeKey())) {
			activity.updateModeView(activity.settings.getCurrentMode(), activity.settings.isAnnounceMode());
			String lastKey = activity.settings.currentModeKey();
			if(key.equals(lastKey)) {
				String selected = activity.settings.getCurrentMode();
				String mode = "";
				// Mode "1" is reported as Phone and "2" as Watch; any other value, null included,
				// is reported as forwarding turned off.
				if("1".equals(selected)) {
					mode = "Phone으로 설정되었습니다.";
				}else if("2".equals(selected)) {
					mode = "Watch로 설정되었습니다.";
				}else {
					mode = "착신이 해제 되었습니다.";
				}
				activity.showToast(mode);
			}else {
				// Otherwise the announcement key changed, and the toast reports the flag now
				// stored.
				String alert = "";
				if(activity.settings.isAnnounceMode()) {
					alert = "안내멘트가 켜졌습니다.";
				}else {
					alert = "안내멘트가 꺼졌습니다.";
				}
				activity.showToast(alert);
			}
		}
	}
	
}
