/*
 * Saves the auto-W setting from the toggle locally first, then passes the same value to
 * WearClientManager.
 */
package com.kt.watchcfmanager;

import android.widget.CompoundButton;

import com.kt.watchcfmanager.wear.WearClientManager;

/**
 * 설정탭 토글 리시너
 * 
 */
class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
	final CFWManagerMainActivity activity;
	SettingToggleListener(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean check) {
		activity.settings.setAutoWMode(check);
		WearClientManager.getInstance(activity.context).sendAutoWMode(check);
	}
	
}
