/*
 * Starts the host reachability check at most once per activity and hands its result to a
 * HostReachableHandler that wraps this handler.
 */
package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

/**
 * mobile 데이터 및 Host reachable 여부 확인
 * 
 */
class NetworkHandler extends Handler
{
	final IntroActivity activity;
	NetworkHandler(IntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Logger.log("dev00001","networkHandler handleMessage() : " + msg.what);
		if(activity.networkHandler == null) {
			Logger.log("dev00001","networkHandler is NULL");
			return;
		}
		
		// Once networkRequested is set, later messages return here, so a duplicate trigger never
		// starts a second check; nothing in this file resets it.
		if(activity.networkRequested) {
			Logger.log("dev00001","isRequestNetwork TRUE");
			return;
		}else {
			activity.networkRequested = true;
		}
		activity.networkHandler.removeCallbacks(activity.timeoutTask);
		
		NetworkHelper.checkHostReachable(new HostReachableHandler(this));
	}
	
}
