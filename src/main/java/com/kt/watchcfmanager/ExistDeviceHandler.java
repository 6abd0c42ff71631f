/*
 * Handles device-info replies in the intro flow and chains the next step. A successful
 * checksubscriber reply for a subscriber sends an availabledevice request to
 * activity.existDeviceHandler and arms a fresh timeout. An availabledevice reply of "true" moves
 * to the next screen after a pause. Other answers register the message receiver. Each reply first
 * cancels the pending timeout; a null reply does nothing more, and an error code shows a network
 * error.
 */
package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.network.DeviceInfo;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.ServerRequest;
import com.kt.watchcfmanager.network.WearableApiClient;

/**
 * 서버로 장치정보 전송후 동작하는 handler
 * 
 */
class ExistDeviceHandler extends Handler
{
	final IntroActivity activity;
	ExistDeviceHandler(IntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Logger.log("dev00001","existDeviceHandler handleMessage()");
		// Replies that arrive while the activity holds no existDeviceHandler are dropped before
		// the timeout is touched.
		if(activity.existDeviceHandler == null) {
			return;
		}
		// A reply has arrived, so the timeout armed with the request is cancelled.
		activity.existDeviceHandler.removeCallbacks(activity.timeoutTask);
		DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
		String errorcode;
		if (deviceInfo != null) {
			errorcode = deviceInfo.getError();
			Logger.log("dev00001","handler :: error : " + errorcode);
			if (errorcode == null) {
				String type = deviceInfo.getType();

				// Mobile data is rechecked before any follow-up. Without it a popup shows, and
				// neither a request nor receiver registration happens.
				if(!NetworkHelper.isMobileDataAvailable(activity.activityContext)) {
					activity.showPopup(activity.getResources()
							.getString(R.string.app_name),
							"모바일 데이터 상태를 확인해 주세요.",
							1, null);
				}else if ("checksubscriber".equals(type)) {
					// subscribed is "true" for a subscriber. Anything else, null
					// included, registers the receiver.
					String subType = deviceInfo.getSubscribed();
					Logger.log("dev00001","Intro :: Check Subscriber : " + subType);
					if("true".equals(subType)) {
						String devMsisdn = activity.appSettings.getDevMsisdn();
						String devImsi = activity.appSettings.getDevImsi();
						activity.deviceCheckTask = new RequestTask(activity.activityContext, activity.existDeviceHandler);
						activity.deviceCheckTask
						.execute(new ServerRequest[] { WearableApiClient
								.getInstance(activity.activityContext)
								.buildAvailableDeviceRequest(
										activity.phoneNumber,activity.subscriberId, devMsisdn,
										devImsi) });
						// Arms a new timeout for the availabledevice request; it is cancelled at
						// the top of handleMessage when a reply reaches this handler.
						activity.existDeviceHandler.postDelayed(activity.timeoutTask, activity.timeoutMillis);
					}else {
						activity.registerMessageReceiver();
					}
				}
				else if ("availabledevice".equals(type)) {
					// Only an available "true" moves on.
					String statusCode = deviceInfo.getAvailable();
					Logger.log("dev00001","제어 가능 여부 isAvailable : " + statusCode);
					if("true".equals(statusCode)) {
						try {
							// Waits two seconds on this handler's thread before moving on; an
							// interrupt only cuts the wait short.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Logger.log("dev00001","moveToNext 1");
						activity.moveToNextScreen(0);
					}else {
						activity.registerMessageReceiver();
					}
				}
			}else {
				Logger.log("dev00001","일시적인 서버 오류1");
				// A non-null error code shows the network error and ends this reply's handling.
				activity.showNetworkError(errorcode);
			}
		}
	}
	
}
