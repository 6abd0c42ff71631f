/*
 * Runs when a posted server request gets no reply within the timeout. It hides the loading layout
 * if one exists and shows a retry popup.
 */
package com.kt.watchcfmanager;

import android.view.View;

import com.kt.watchcfmanager.core.Logger;

class TimeOutRunnable implements Runnable {
	final IntroActivity activity;
    TimeOutRunnable(IntroActivity introActivity){
        this.activity = introActivity;
    }
	@Override
	public void run() {
		Logger.log("devlog01", "IntroActivity Runnable");
		if(activity.loadingLayout != null) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
		activity.showPopup(activity.getResources().getString(R.string.app_name),"응답시간이 초과되었습니다.\n잠시 후 다시 한번 시도해 주세요.", 1, null);
	}
}
