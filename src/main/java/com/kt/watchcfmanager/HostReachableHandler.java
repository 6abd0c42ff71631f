package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

/**
 * mobile network 상태에서 Host 가 Reachable 체크를 하기 위한 Handler
 * 
 */
class HostReachableHandler extends Handler
{
	final NetworkHandler handler;
	HostReachableHandler(NetworkHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Logger.log("dev00001","isHostReachable msg.what : " + msg.what);
		// 호스트 접근 불가
		if (msg.what == 1) {
			handler.activity.showPopup(
					handler.activity.getResources().getString(
							R.string.app_name), "네트워크 상태를 확인 후 다시 시도하세요.",
							1, null);
		} else {

			// 호스트 접근 가능, 가입 통신사 확인
			if (NetworkHelper.isKtNetworkOperator(handler.activity.activityContext)) {
				String country = "exampleflavor";
				if ("google".equals(country)) {
					// 업데이트버전 체크후 다음동작
					handler.activity.checkAppUpdate();
				} else {
					// 번호인증 + 장치인증 + 다음동작
					handler.activity.checkSubscriber();
				}
			} else {
				handler.activity.showPopup(
						handler.activity.getResources().getString(
								R.string.app_name), "웨어러블 콜 서비스는 ExampleTel 고객만 사용 가능합니다.",
								1, null);
			}
			// Set on every reachable path, including when the operator check fails.
			handler.activity.sessionManager.setStatusCode("P01");
		}
	}
	
}
