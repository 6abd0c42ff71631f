/*
 * Ends the wait for watch info when its message arrives. It sets connectAttempted so
 * WearableHandler drops later messages, and sets attemptCount to the number of collected watches.
 * With none it moves to screen 1. Otherwise it sends a subscription check for the first watch
 * through serverConnHandler, and ServerConnHandler then steps through the rest of itemList.
 */
package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;

//타임아웃 핸들러
class TimeOutHandler extends Handler {
	final IntroActivity activity;
    TimeOutHandler(IntroActivity introActivity){
        this.activity = introActivity;
    }
	@Override
	public void handleMessage(Message msg) {
		// With no serverConnHandler the call only logs, and connectAttempted stays false.
		if(activity.serverConnHandler == null) {
			Logger.log("devlog01", "mTimeOutHandler :: mServerConnHandler == null");
		}else {
			// Set before any branch, so even the no-data popup path stops further watch messages
			// from being collected.
			activity.connectAttempted = true;
			activity.attemptCount = activity.itemList.size();
			if(activity.itemList.size()<=0) {	//수신된 워치 정보가 없을 경우
				activity.moveToNextScreen(1);
			}else {
				//서버 서비스 가입 여부 조회
				activity.attemptCount = activity.itemList.size();
				// Always starts at index 0; retryCount is not reset here.
				String devMsisdn = activity.itemList.get(0).getValue();
				String devImsi = activity.itemList.get(0).getLabel();
				// Returns before any request or timeout is posted, so nothing waits on this
				// attempt.
				if(!NetworkHelper.isMobileDataAvailable(activity.activityContext)) {
					activity.showPopup(activity.getResources().getString(R.string.app_name),"모바일 데이터 상태를 확인해 주세요.", 1, null);
					return;
				}
				activity.deviceCheckTask = new RequestTask(activity.activityContext, activity.serverConnHandler);
				activity.deviceCheckTask.execute(WearableApiClient.getInstance(activity.activityContext).buildCheckSubscriberRequest(devMsisdn, devImsi));
				// Posted on serverConnHandler so that ServerConnHandler's removeCallbacks can
				// cancel it when the reply arrives.
				activity.serverConnHandler.postDelayed(activity.timeoutTask, activity.timeoutMillis);
			}
			Logger.log("devlog01", "mTimeOutHandler :: wearableInfoListCount : " + activity.retryCount + ", wearableInfoListSize : " + activity.attemptCount);
		}
	}
}
