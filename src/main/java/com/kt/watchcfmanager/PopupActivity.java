/*
 * Shows a one- or two-button message dialog whose texts and buttons are chosen by the popup_mode
 * integer in the launching intent. onCreate reads the mode, the two free-text messages and a
 * response code, binds the views, then hands the mode to showPopupMode, which fills the texts or
 * passes mode 16 to showNetworkError. Confirm normally returns RESULT_OK and cancel returns
 * RESULT_CANCELED, so a caller can read a yes/no answer. In mode 12, confirm instead sends an
 * encrypted message through SendMessageTask over the wearable GoogleApiClient and closes without
 * setting a result.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.SendMessageTask;
import com.kt.watchcfmanager.wear.WearClientManager;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.ServerRequest;

public class PopupActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private TextView subtitleText;
	private TextView detailText;
	private ImageView confirmButton;
	private ImageView cancelButton;

	/**
	 * Holds the path and payload passed as the two arguments to SendMessageTask in mode 12.
	 */
	private String[] httpParam = new String[2];
	private GoogleApiClient gClnt = null;

	private int popupMode = 0;
	private String popupMessage1 = "";
	private String popupMessage2 = "";
	private String responseCode = "";

	/**
	 * Each case sets the texts and hides unused views, and the layout's own defaults stay for
	 * modes with no case, such as 0 when the extra is missing. Modes 4, 8, 9, 11 and 12 also swap
	 * the confirm button's drawable, and only mode 3 shows the cancel button.
	 */
	private void showPopupMode(int popupMode) {
		switch (popupMode) {
			case 1:
				// after subscribe
				titleText.setText(getResources().getString(R.string.after_subscribe));
				subtitleText.setText(getResources().getString(R.string.please_use));
				detailText.setText(getResources().getString(R.string.inquire_100));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 2:
				titleText.setText(getResources().getString(R.string.response_time_has_been_exceeded));
				subtitleText.setText(getResources().getString(R.string.please_try_again));
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 3:
				titleText.setText("착신모드를 해제 하시겠습니까?");
				subtitleText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				break;
			case 4:
				titleText.setText(getResources().getString(R.string.set_watch));
				subtitleText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setBackgroundResource(R.drawable.close_selector);
				cancelButton.setVisibility(View.GONE);
				break;
			case 8:
				titleText.setText("네트워크 에러입니다.");
				subtitleText.setText("잠시 후 다시 시도하세요.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setBackgroundResource(R.drawable.close_selector);
				cancelButton.setVisibility(View.GONE);
				break;
			case 9:
				// 9번 폰 관련 에러 출력 mode
				titleText.setText("폰의 유심상태를 확인 후");
				subtitleText.setText("다시 시도해 주세요.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setBackgroundResource(R.drawable.close_selector);
				cancelButton.setVisibility(View.GONE);
				break;
			case 10:
				titleText.setText("네트워크 상태를 확인 후");
				subtitleText.setText("다시 시도하세요.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 11:
				titleText.setText("웨어러블콜 서비스는");
				subtitleText.setText("KT 고객만 사용 가능합니다.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setBackgroundResource(R.drawable.btn_end_selector);
				cancelButton.setVisibility(View.GONE);
				break;
			case 12:
				titleText.setText("폰에서 약관동의 체크 후");
				subtitleText.setText("서비스 이용이 가능합니다.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setBackgroundResource(R.drawable.btn_phone_open_selector);
				cancelButton.setVisibility(View.GONE);
				break;
			case 13:
				// 13번 mobile data pop-up
				titleText.setText("폰의 모바일 데이터를 확인 후");
				subtitleText.setText("다시 시도하세요.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 14:
				titleText.setText("폰의 전화 권한을 허용하고,");
				subtitleText.setText("다시 실행해 주세요.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 15:
				titleText.setText("네트워크 상태를 확인 후");
				subtitleText.setText("다시 시도하세요.");
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			case 16:
				// Mode 16 builds its text from the response_code extra rather than fixed strings.
				showNetworkError(responseCode);
				break;
			case 99:
				// TextUtils.isEmpty treats a missing extra (null) the same as an empty string,
				// hiding that line instead of showing blank text.
				if (!TextUtils.isEmpty(popupMessage1)) {
					titleText.setText(popupMessage1);
				} else {
					titleText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(popupMessage2)) {
					subtitleText.setText(popupMessage2);
				} else {
					subtitleText.setVisibility(View.GONE);
				}
				detailText.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Parses the code and picks a message. For example, "404" gives the URL-not-found text. "503",
	 * a non-numeric string or a null code (Integer.valueOf throws NumberFormatException for null)
	 * keeps -1 and falls to the generic server-error text. The local int shadows the responseCode
	 * field.
	 */
	private void showNetworkError(String result) {
		String errorMsg = "일시적인 서버 오류입니다.";
		int responseCode = -1;
		try {
			responseCode = Integer.valueOf(result).intValue();
		} catch (NumberFormatException e) {
			Logger.log("ssb10300", "networkErrorShowPopup NumberFormatException");
		}
		switch (responseCode) {
			case 400:
				errorMsg = "요청하신 명령을 수행할 수 없습니다.";
				break;
			case 404:
				errorMsg = "요청하신 URL을 찾을 수 없습니다.";
				break;
			case 500:
				errorMsg = "시스템 오류입니다.";
				break;
		}
		titleText.setText(errorMsg);
		subtitleText.setText("잠시 후 다시 한번 시도해 주세요.");
		detailText.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_confirm:
				// Mode 12 does not set a result, so the caller receives the default
				// RESULT_CANCELED when this activity finishes.
				if (popupMode == 12) {

					gClnt = WearClientManager.getInstance(this).getGoogleApiClient();

					httpParam[0] = "/KTCFWMgr";
					try {
						// The payload is built with AesCipher using the package name as the second
						// argument. The task runs on the thread pool so the send happens off the
						// main thread before finish() closes the popup.
						httpParam[1] = AesCipher.encrypt("useagreement", getPackageName());
					} catch (Exception e) {
						e.printStackTrace();
					}

					new SendMessageTask(gClnt).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpParam);
					finish();

				} else {
					// Every other mode confirms with RESULT_OK, which for mode 3 is the
					// affirmative answer to the question shown.
					setResult(RESULT_OK);
					finish();
				}
				break;
			case R.id.popup_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent. The string extras stay null when absent and are
		// only read through logging, TextUtils.isEmpty or Integer.valueOf.
		popupMode = intent.getIntExtra("popup_mode", 0);
		popupMessage1 = intent.getStringExtra("popup_message1");
		popupMessage2 = intent.getStringExtra("popup_message2");
		responseCode = intent.getStringExtra("response_code");
		Logger.log("ssb10300", "PopupActivity popupMode : " + popupMode);
		Logger.log("ssb10300", "PopupActivity popupMsg1 : " + popupMessage1);
		Logger.log("ssb10300", "PopupActivity popupMsg2 : " + popupMessage2);

		if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.popup_layout);

		titleText = (TextView) findViewById(R.id.popup_text1);
		subtitleText = (TextView) findViewById(R.id.popup_text2);
		detailText = (TextView) findViewById(R.id.popup_text3);
		confirmButton = (ImageView) findViewById(R.id.popup_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (ImageView) findViewById(R.id.popup_cancel);
		cancelButton.setOnClickListener(this);

		// showPopupMode touches the views, so it must run only after setContentView and the
		// findViewById calls above.
		showPopupMode(popupMode);
	}
}
