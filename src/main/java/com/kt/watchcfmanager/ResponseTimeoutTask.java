/*
 * Runs when a server reply takes too long. It hides the loading view if one exists and shows a
 * dialog asking the user to try again.
 */
package com.kt.watchcfmanager;

import android.view.View;

import com.kt.watchcfmanager.core.Logger;

/**
 * 응답지연 관련 Runnable
 * 
 */
class ResponseTimeoutTask implements Runnable {
	final CFWManagerMainActivity activity;
	ResponseTimeoutTask(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Logger.log("dev00001","CFWManagerMainActivity Runnable");
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
		}
		activity.showResultDialog("웨어러블 콜",
				"응답시간이 초과되었습니다.\n다시 한번 시도해 주시기 바랍니다.");
	}
	
}
