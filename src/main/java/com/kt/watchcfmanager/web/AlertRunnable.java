/*
 * Shows a one-button dialog that says the service is usable only after agreeing. The app name is
 * passed as the title, and with no callback given, confirming triggers nothing.
 */
package com.kt.watchcfmanager.web;

import com.kt.watchcfmanager.R;
import com.kt.watchcfmanager.core.Logger;

class AlertRunnable implements Runnable {
	final JsBridge bridge;
	AlertRunnable(JsBridge bridge){
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		Logger.log("devuser01", "JavaScriptInterface useAgreementAlert()");
		bridge.showDialog(bridge.activity.getResources().getString(R.string.app_name), "동의 후 서비스 이용이 가능합니다.", 1, null);
	}
}
