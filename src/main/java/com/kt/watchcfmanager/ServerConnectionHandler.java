/*
 * Handles device-info replies on the main screen. Each reply cancels the activity's pending
 * timeout, and a null reply stops there. On success the reply type picks the branch. setupdevice
 * stores and shows the new mode and announcement flag. checkstatus derives the mode from the two
 * forwarding states and may send a first setup request. checksubscriber and availabledevice only
 * show their raw value. An error code sends screen event E01 and shows a network error.
 */
package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.network.DeviceInfo;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.ServerRequest;
import com.kt.watchcfmanager.network.WearableApiClient;

import java.util.HashMap;

/**
 * 서버 접속 후, server로 부터 응답을 받으면 동작하는 Handler
 * 
 */
class ServerConnectionHandler extends Handler {
	final CFWManagerMainActivity activity;
	ServerConnectionHandler(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
		if(activity.timeoutHandler == null) {
			return;
		}
		// The timeout is cancelled before the null check, so a null reply also stops it.
		activity.timeoutHandler.removeCallbacks(activity.timeoutRunnable);
		if (deviceInfo != null) {
			// A null error code means success.
			String errorcode = deviceInfo.getError();
			Logger.log("dev00001","CFWManagerMainActivity serverConnectionHandler :: error : "
						+ errorcode);
			if (errorcode == null) {
				String type = deviceInfo.getType();
				if ("setupdevice".equals(type)) {
					Logger.log("dev00001",
										"checkstatus spApi.getIsFirstAnnounceMode() : "
												+ activity.settings.isFirstAnnounceMode());
					// Recording a setup reply here keeps the checkstatus branch from sending its
					// automatic setup request later.
					if (activity.settings.isFirstAnnounceMode() == false) {
						activity.settings.setFirstAnnounceMode(true);
					}
					String status = deviceInfo.getAnnounce();				
					// The mode is "0", "1" or "2". Other values send no screen event but are still
					// saved.
					activity.currentMode = deviceInfo.getMode();
					if ("0".equals(activity.currentMode)) {
						SamFactory.getSam(activity.context).sendScreen("P13");
					}else if ("1".equals(activity.currentMode)) {
						SamFactory.getSam(activity.context).sendScreen("P11");
					}else if ("2".equals(activity.currentMode)) {
						SamFactory.getSam(activity.context).sendScreen("P12");
					}
					// Status must be an integer string, or parseInt throws. Only 1 makes announceMode
					// true.
					int intStatus = Integer.parseInt(status);
					// For example, status "1" gives true, while "0" or "2" give false.
					activity.announceMode = intStatus == 1;
					activity.settings.setAnnounceMode(activity.announceMode);
					activity.settings.setCurrentMode(activity.currentMode);
					// The confirmed mode is stored both as the current mode and as the
					// before-state mode; then the view is redrawn and the mode response is sent.
					activity.settings.setBeforeStateMode(activity.currentMode);
					activity.updateModeView(activity.currentMode, activity.announceMode);
					activity.sendModeResponse(deviceInfo);
				} else if ("checksubscriber".equals(type)) {
					String subscriber = deviceInfo.getSubscribed();
					activity.showResultDialog("웨어러블 콜",
							"subscribed : " + subscriber);
				}else if("checkstatus".equals(type)) {
					String phoneStatus = deviceInfo.getPhone();
					String phoneFwdNo = deviceInfo.getPhoneFwdNo();
					String watchStatus = deviceInfo.getWearable();
					String wearableFwdNo = deviceInfo.getWearableFwdNo();
					
					// parseBoolean gives true only for "true", in any case; null or any other text
					// gives false.
					boolean isPhoneFwd = Boolean.parseBoolean(phoneStatus);
					boolean isWatchFwd = Boolean.parseBoolean(watchStatus);
					
					activity.settings.setPhone(isPhoneFwd);
					activity.settings.setWearable(isWatchFwd);
					activity.settings.setPhoneFwdNo(phoneFwdNo);
					activity.settings.setWearableFwdNo(wearableFwdNo);
					
					// Holds the user's own phone and watch numbers; containsValue tests whether a
					// forwarding target is one of them.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("phone_fwd_no", activity.settings.getMsisdn());
					map.put("wearable_fwd_no", activity.settings.getDevMsisdn());
					
					// If the phone forwards to a number outside the map, a warning shows and
					// handling stops. The watch target is checked only when the phone target is
					// one of the own numbers, for example when it equals the watch number.
					if(map.containsValue(phoneFwdNo) == false) {
						if(isPhoneFwd) {
							activity.showResultDialog("타번호착신전환", "Phone이 " + phoneFwdNo +"로\n"
									+ "착신전환된 상태입니다.\n"
									+ "*710+[통화]하여 착신전환\n"
									+ "해제 후 사용해 주세요.");
							activity.setLoadingVisible(false);
							return;
						}
					}else {
						if (map.containsValue(wearableFwdNo) == false) {
							if(isWatchFwd) {
								activity.showResultDialog("타번호착신전환", "Watch가 " + wearableFwdNo + "로\n"
										+ "착신전환된 상태입니다.\n" + "*710+[통화]하여 착신전환\n"
										+ "해제 후 사용해 주세요.");
								activity.setLoadingVisible(false);
								return;
							}
						}
					}
					
					// Both flags false gives "0", watch only gives "1", and phone only gives "2";
					// with both true, currentMode keeps its previous value.
					if(!isPhoneFwd && !isWatchFwd) {
						activity.currentMode = "0";
					}else if(!isPhoneFwd && isWatchFwd) {
						activity.currentMode = "1";
					}else if(isPhoneFwd && !isWatchFwd) {
						activity.currentMode = "2";
					}
					
					Logger.log("dev00001","mCurrentMode : "+activity.currentMode);
					activity.settings.setCurrentMode(activity.currentMode);
					// Unlike the setupdevice branch, this fills the before-state only when none is
					// stored yet.
					if(activity.settings.getBeforeStateMode() == null) {
						activity.settings.setBeforeStateMode(activity.currentMode);
					}
					
					Logger.log("dev00001",
										"checkstatus spApi.getIsFirstAnnounceMode() : "
												+ activity.settings.isFirstAnnounceMode());
					// Until a setup reply has been seen, a setup request with the announcement
					// flag on is sent for the derived mode. The method then returns with the
					// loading view still shown.
					if (activity.settings.isFirstAnnounceMode() == false) {
						if(!NetworkHelper.isMobileDataAvailable(activity.context)) {
							activity.showResultDialog("웨어러블 콜", "모바일 데이터 상태를 확인해 주세요.");
							return;
						}
						RequestTask setupTask = new RequestTask(activity.context, activity.timeoutHandler);
						String msisdn = activity.settings.getMsisdn();
						String imsi = activity.settings.getImsi();
						String devMsisdn = activity.settings.getDevMsisdn();
						String devImsi = activity.settings.getDevImsi();
						String selectMode = activity.settings.getCurrentMode();
						Logger.log("dev00001",
								"getChangeModeAndAnnounceData() 3");
						setupTask.execute(new ServerRequest[] { WearableApiClient.getInstance(
								activity.context).buildSetupDeviceRequestWithFlag(
								msisdn, imsi, devMsisdn,
								devImsi, selectMode, true) });
						activity.timeoutHandler.postDelayed(activity.timeoutRunnable, activity.timeoutMillis);
						
						activity.setLoadingVisible(true);
						return;
					}else {
						activity.updateModeView(activity.currentMode, activity.settings.isAnnounceMode());
					}	
				}else if("availabledevice".equals(type)) {
					String available = deviceInfo.getAvailable();
					activity.showResultDialog("웨어러블 콜", "available : " + available);
				}else {
					Logger.log("dev00001",
							"Server Connection Handler :: error is Null :: operation Unkown.");
				}
			}else {
				SamFactory.getSam(activity.context).sendScreen("E01");
				activity.showNetworkError(errorcode);
			}
			// Reached by every branch that does not return early; the forwarding warnings hide the
			// loading view themselves.
			activity.setLoadingVisible(false);
		}
	}
}
