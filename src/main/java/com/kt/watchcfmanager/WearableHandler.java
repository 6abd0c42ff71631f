/*
 * Collects watch info sent as encrypted messages until TimeOutHandler sets connectAttempted. Each
 * "message" string is decrypted with the package name, parsed into a PairInfo and appended to
 * itemList.
 */
package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.model.PairInfo;

class WearableHandler extends Handler {
	final IntroActivity activity;
	WearableHandler(IntroActivity introActivity){
	        this.activity = introActivity;
	    }
	@Override
	public void handleMessage(Message msg) {
		if(!activity.connectAttempted){
				// Polling is paused while this message is handled and restarted below, even when
				// decryption or parsing throws.
				activity.stopPolling();

				String encStr = msg.getData().getString("message");
				String packageName = activity.activityContext.getPackageName();
				String decStr;
				try {
					decStr = AesCipher.decrypt(encStr, packageName);
					Logger.log("devlog01", "mWearableHandler :: from onReceive :: decStr : " + decStr);
					PairInfo decDeviceInfo = activity.parseDeviceInfo(decStr);
					
					// Null parse results are skipped; the same watch arriving twice is added
					// twice.
					if(decDeviceInfo != null) {
						activity.itemList.add(decDeviceInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.startPolling();
		}
	}
}
