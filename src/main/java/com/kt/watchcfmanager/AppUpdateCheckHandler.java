package com.kt.watchcfmanager;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.dialog.TwoButtonDialog;
import com.kt.watchcfmanager.dialog.TwoButtonListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CFWManager를 서버로 부터 받은 후, 업데이트 및 서버와 시계장치 인증과정 실행하는 Handler
 * 
 */
class AppUpdateCheckHandler extends Handler {
	final IntroActivity activity;
	AppUpdateCheckHandler(IntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Logger.log("dev00001", "appUpdateCheck() : " + msg.obj);
		try {
			// msg.obj is the reply's JSON string, or null in message 0 after a failed request. On a
			// parse error or no reply the earlier values stay and the version check still runs.
			JSONObject jsonResponse = new JSONObject(msg.obj == null ? "" : (String) msg.obj);
			// jsonResponse의 prodId가 null 체크
			if (!jsonResponse.isNull("prodId")) {
				activity.productId = jsonResponse.getString("prodId");
			}
			// jsonResponse의 verNm null 체크
			if (!jsonResponse.isNull("verNm")) {
				activity.versionName = jsonResponse.getString("verNm");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logger.log("dev00001", "appUpdateCheck() prodId : " + activity.productId);
		Logger.log("dev00001", "appUpdateCheck() verNm : " + activity.versionName);
		Logger.log("dev00001", "appUpdateCheck() isNewAppVersion(mContext, verNm) : " + NetworkHelper.isVersionNotNewer(activity.activityContext, activity.versionName));
		// 최신버전이 아님
		if (NetworkHelper.isVersionNotNewer(activity.activityContext, activity.versionName)) {
			TwoButtonListener twoButtonCallback = new StoreUpdateCallback(this);
			String old_version_msg = "ExampleTel 웨어러블 콜 업데이트가 필요합니다.\n업데이트 하시겠습니까?\n(3G/LTE망 이용 시 가입요금제에 따라\n데이터 통화료가 부과될 수 있습니다.)";
			TwoButtonDialog dialog = new TwoButtonDialog(activity.activityContext, old_version_msg, twoButtonCallback);
			dialog.setOnCancelListener(new UpdateCancelListener(this));
			// Outside taps do not dismiss, but back still cancels through UpdateCancelListener.
			dialog.setCanceledOnTouchOutside(false);
			// A finishing activity skips the dialog, and the flow stops here.
			if(!activity.isFinishing()) {
				dialog.show();
			}
			return;
		}
		
		// 업데이트 필요없음
		activity.checkSubscriber();
	}
}
