package com.kt.watchcfmanager.web;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.settings.AppSettings;

class CancelRunnable implements Runnable {
	final JsBridge bridge;
	CancelRunnable(JsBridge bridge){
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		Logger.log("devuser01", "JavaScriptInterface useAgreementCancel()");
		bridge.store = AppSettings.getInstance(bridge.activity);
		// Releases the data network and the SAM client before closing. The stored agreement is
		// left unchanged.
		NetworkHelper.releaseDataNetwork(bridge.activity);
		SamFactory.getSam(bridge.activity).release();
		bridge.activity.finish();
	}
}
