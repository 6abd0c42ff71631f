/*
 * Shows a mode reported by the watch. The "message" string from the message's bundle goes to
 * updateModeView along with the stored announcement flag.
 */
package com.kt.watchcfmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;

/**
 * 시계로 부터 받은 작동모드 메시지를 화면에 표시하기 위한 Handler
 * 
 */
class WearableMessageHandler extends Handler {
	final CFWManagerMainActivity activity;
	WearableMessageHandler(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String message = bundle.getString("message");

		if (message != null) {
			Logger.log("dev00001",
					"CFWManagerMainActivity :: mWearableHandler : message : "
							+ message);
		}
		
		// This runs even when message is null, and passes null on unchanged.
		activity.updateModeView(message, activity.settings.isAnnounceMode());
	}
	
}
