package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.network.DeviceInfo;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;
import com.kt.watchcfmanager.settings.AppSettings;

/**
 * 서버 응답(서비스 가입 여부, 제어 가능 여부) 처리<br/>
 * 미가입이거나 제어가 불가능하면 목록의 다음 워치 정보로 다시 가입 여부를 조회한다.<br/>
 * 목록을 모두 조회해도 가입된 워치가 없으면 안내 메시지를 보여준다.<br/>
 * 서버 에러가 발생하였을 경우에는 사용자에게 메시지를 보여준다.
 */
class ServerConnHandler extends Handler {
    final IntroActivity activity;
    ServerConnHandler(IntroActivity introActivity){
        this.activity = introActivity;
    }
	@Override
	public void handleMessage(Message msg) {
		Logger.log("devlog01", "mServerConnHandler handleMessage()");
		// When serverConnHandler is null the reply is dropped: the timeout is not cancelled and
		// retryCount is left unchanged.
		if ( activity.serverConnHandler != null ) {
			//서버 응답이 도착했으므로 응답 시간 초과 처리를 취소한다
			activity.serverConnHandler.removeCallbacks(activity.timeoutTask);

			DeviceInfo dataInfo = (DeviceInfo)msg.obj;

			//서버에서 데이터를 전달 받은 경우 데이터 처리
			String error = null;
			// A null msg.obj is ignored here and no dialog is shown.
			if(dataInfo != null) {
				error = dataInfo.getError();
				Logger.log("devlog01", "handler :: error : " + error);

				// Only a null error means the reply holds data.
				if(error == null){
					//에러 아닐 때 실제 데이터 처리(동작 수행)
					String type = dataInfo.getType();
					//모바일 데이터 상태 확인
					if(!NetworkHelper.isMobileDataAvailable(activity.activityContext)){
						activity.showPopup(activity.getResources().getString(R.string.app_name),"모바일 데이터 상태를 확인해 주세요.", 1, null);
					}else if("checksubscriber".equals(type)){
						//서비스 가입 여부 조회 결과
						String isSubscribed = dataInfo.getSubscribed();
						Logger.log("devlog01", "Intro :: Check Subscriber : " + isSubscribed);
						if("true".equals(isSubscribed)){
							//가입 되었을 경우 제어 가능 여부 조회
							String devMsisdn = activity.itemList.get(activity.retryCount).getValue();
							String devImsi = activity.itemList.get(activity.retryCount).getLabel();
							activity.deviceCheckTask = new RequestTask(activity.activityContext, activity.serverConnHandler);
							activity.deviceCheckTask.execute(WearableApiClient.getInstance(activity.activityContext).buildAvailableDeviceRequest(activity.phoneNumber, activity.subscriberId, devMsisdn, devImsi));
							// The timeout is re-armed after each request, so every request gets
							// its own timeoutMillis window.
							activity.serverConnHandler.postDelayed(activity.timeoutTask, activity.timeoutMillis);
						}else {
							//  '등록여부 : false' 이면 가입하지 않은 회원이므로 다음 리스트가 있으면 해당 정보로 재시도
							activity.retryCount++;
							Logger.log("devlog01", "가입여부 미가입자 처리 wearableInfoListCount : " + activity.retryCount + ", wearableInfoListSize : " + activity.attemptCount);
							// attemptCount is the itemList size fixed by TimeOutHandler. With 3
							// watches, indexes 0 to 2 are tried, and the third miss shows the E03
							// dialog.
							if(activity.retryCount < activity.attemptCount) {
								String devMsisdn = activity.itemList.get(activity.retryCount).getValue();
								String devImsi = activity.itemList.get(activity.retryCount).getLabel();
								
								activity.deviceCheckTask = new RequestTask(activity.activityContext, activity.serverConnHandler);
								activity.deviceCheckTask.execute(WearableApiClient.getInstance(activity.activityContext).buildCheckSubscriberRequest(devMsisdn, devImsi));
								activity.serverConnHandler.postDelayed(activity.timeoutTask, activity.timeoutMillis);
							}else {
								//목록을 모두 조회했으나 가입된 워치가 없는 경우
								Logger.log("devlog01", "미가입 1");
								activity.sessionManager.setErrorCode("E03");
								String title = "착신전환";
								String content = "웨어러블 콜 서비스 가입 후 이용해주세요.";
								activity.showPopup(title, content, 1, null);
							}
						}
					}else if("availabledevice".equals(type)){
						//제어 가능 여부 조회 결과
						String isAvailable = dataInfo.getAvailable();
						Logger.log("devlog01", "제어 가능 여부 isAvailable : " + isAvailable);
						if("true".equals(isAvailable)){
							String devMsisdn = activity.itemList.get(activity.retryCount).getValue();
							String devImsi = activity.itemList.get(activity.retryCount).getLabel();
							String btAddress = activity.itemList.get(activity.retryCount).getKey();
							Logger.log("devlog01", "bt_address : "+btAddress);
							//워치 정보 셋팅
							AppSettings settings = AppSettings.getInstance();
							// Stores both this phone's number and id and the chosen watch's
							// number, id and Bluetooth address.
							settings.setMsisdn(activity.phoneNumber);
							settings.setImsi(activity.subscriberId);
							
							settings.setDevMsisdn(devMsisdn);
							settings.setDevImsi(devImsi);
							settings.setDevBtAddress(btAddress);
							
							try {
								// Blocks this handler's thread for 2000 ms before
								// moveToNextScreen(0). An interrupt only cuts the pause short.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Logger.log("devlog01", "moveToNext 2");
							activity.moveToNextScreen(0);
						}else {
							Logger.log("devlog01", "==== 제어가능 여부에서 false 난 경우 다시 디바이스 가입 조회  test====");
							// A watch that is subscribed but not controllable moves on to the next
							// entry, starting again with the subscription check.
							activity.retryCount++;
							if(activity.retryCount < activity.attemptCount) {
								String devMsisdn = activity.itemList.get(activity.retryCount).getValue();
								String devImsi = activity.itemList.get(activity.retryCount).getLabel();

								activity.deviceCheckTask = new RequestTask(activity.activityContext, activity.serverConnHandler);
								activity.deviceCheckTask.execute(WearableApiClient.getInstance(activity.activityContext).buildCheckSubscriberRequest(devMsisdn, devImsi));
								activity.serverConnHandler.postDelayed(activity.timeoutTask, activity.timeoutMillis);
							}else {
								Logger.log("devlog01", "미가입 2");
								activity.sessionManager.setErrorCode("E03");
								String title = "착신전환";
								String content = "웨어러블 콜 서비스 가입 후 이용해주세요.";
								activity.showPopup(title, content, 1, null);
							}
						}
					}
				}else {
					//일시적인 서버 오류
					Logger.log("devlog01", "일시적인 서버 오류3");
					activity.showNetworkError(error);
				}
			}
		}
	}
}
