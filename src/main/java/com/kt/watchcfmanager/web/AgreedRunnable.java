/*
 * Applies the user's answer on the web terms-agreement page on the UI thread. A decline clears the
 * stored agreement and closes every activity. An acceptance stores the agreement, and on a
 * first-time agreement it picks the next screen from the stored settings.
 */
package com.kt.watchcfmanager.web;

import android.content.Intent;

import com.kt.watchcfmanager.CFWManagerMainActivity;
import com.kt.watchcfmanager.GuidePageActivity;
import com.kt.watchcfmanager.IntroActivity;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.ProcessManager;
import com.kt.watchcfmanager.settings.AppSettings;

class AgreedRunnable implements Runnable {
	final JsBridge bridge;
	private final boolean isAgreed;
	
	AgreedRunnable(JsBridge bridge, boolean isAgreed){
		this.bridge = bridge;
		this.isAgreed = isAgreed;
	}
	
	@Override
	public void run() {
		Logger.log("devuser01", "JavaScriptInterface useAgreement() isAgreed : "+isAgreed);					
		// Refreshes the bridge's settings reference before use.
		bridge.store = AppSettings.getInstance(bridge.activity);
		// This is read before any write, so it reflects the agreement state from before this
		// answer.
		boolean isAgreedBefore = bridge.store.isUseAgreement();
		if (false == isAgreed) {
			bridge.store.setUseAgreement(false);
			ProcessManager.getInstance().finishAllActivities();
			
		} else {
			bridge.store.setUseAgreement(true);
			
			// 이전 동의가 없었던 경우에만 화면이동 처리를 하도록 한다. 
			if(false == isAgreedBefore){
				if(null == bridge.store.getDevMsisdn()|| bridge.store.getDevMsisdn().equals("")){
					Intent intent = new Intent(bridge.activity, IntroActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					bridge.activity.startActivity(intent);
					bridge.activity.finish();							
				}else{
					if(!bridge.store.isShowNotGuidePageAgain()){
						Intent intent = new Intent(bridge.activity, GuidePageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						bridge.activity.startActivity(intent);
						bridge.activity.finish();							
					}else{
						Intent intent = new Intent(bridge.activity, CFWManagerMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						bridge.activity.startActivity(intent);
						bridge.activity.finish();	
					}			    			
				}
			}
			else {
				// The user had already agreed before, so the terms screen only closes.
				bridge.activity.finish();						
			}
		}
	}
}
