/*
 * Handles the reply to a service-subscription check sent through the activity's subscriberHandler.
 * It first cancels the pending timeout, then branches on the reply. A subscribed user with a
 * stored watch number goes on to checkExistDevice. A subscribed user without one goes to
 * registerMessageReceiver. Any other answer sets error code E03 and shows the sign-up popup, and a
 * reply carrying an error shows a network error.
 */
package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.network.DeviceInfo;

/**
 * 서비스 가입여부 체크 도착
 */
class SubscriberCheckHandler extends Handler {
	final IntroActivity activity;
    SubscriberCheckHandler(IntroActivity introActivity){
        this.activity = introActivity;
    }
	@Override
	public void handleMessage(Message msg) {

		// When subscriberHandler is null the reply is ignored and the timeout stays posted.
		if (activity.subscriberHandler != null) {
			activity.subscriberHandler.removeCallbacks(activity.timeoutTask);

			DeviceInfo resultObj = (DeviceInfo)msg.obj;
			String error = null;
			if(resultObj != null) {
				error = resultObj.getError();
			}else {
				Logger.log("devlog01", "data is null");
				// The timeout was already removed above, so a null reply ends with only a log line
				// and no popup.
				return;
			}

			Logger.log("devlog01", "handler :: error : " + error);
			if(error == null){
				String type = resultObj.getType();

				// Replies of any other type pass through with no action.
				if("checksubscriber".equals(type)){
					String dataStr = resultObj.getSubscribed();
					//true일 경우 가입한 회원, 그 외에는 미가입자
					if("true".equals(dataStr)){
						String devMsisdn = activity.appSettings.getDevMsisdn();
						//저장된 워치 번호가 있다면
						if(devMsisdn != null && !"".equals(devMsisdn)){
							activity.checkExistDevice();
						} else {
							activity.registerMessageReceiver();
						}
					}else{
						//미가입자에게 안내 다이얼로그를 보여줌
						Logger.log("devlog01", "미가입 3");
						activity.sessionManager.setErrorCode("E03");
						String title = "착신전환";
						String content = "웨어러블 콜 서비스 가입 후 이용해주세요.";
						activity.showPopup(title, content, 1, null);
					}
				}
			}else {
				//일시적인 서버 오류
				Logger.log("devlog01", "일시적인 서버 오류2");
				activity.showNetworkError(error);
			}
		}
	}
}
