package com.kt.watchcfmanager.web;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.kt.watchcfmanager.dialog.OneButtonDialog;
import com.kt.watchcfmanager.dialog.OneButtonListener;
import com.kt.watchcfmanager.settings.AppSettings;

/**
 * 웹뷰 약관동의 화면에서 사용하는 Javascript 인터페이스.
 * 
 *
 */
public class JsBridge {
	Activity activity;
	AppSettings store;
	/**
	 * Bound to the looper of the constructing thread. JavascriptInterface methods run on a WebView
	 * background thread, so their work is posted here.
	 */
	private Handler handler = new Handler();

	
	public JsBridge(Activity activity) {
		this.activity = activity;
	}

	/**
	 *  Web 에서 호출하는 [약관동의] 에 따라 분기. (True/False)
	 */
	@JavascriptInterface
	public void useAgreement(final boolean isAgreed) {
		handler.post(new AgreedRunnable(this, isAgreed));
	}

	/**
	 * Web 에서 호출하는 [약관실패] 에 따라 분기.
	 */
	@JavascriptInterface
	public void useAgreementAlert() {
		handler.post(new AlertRunnable(this));
	}

	/**
	 * Web 에서 호출하는 [약관 취소] 에 따라 분기.
	 */
	@JavascriptInterface
	public void useAgreementCancel() {
		handler.post(new CancelRunnable(this));
	}
 
	/**
	 * 확인 버튼 하나인 다이얼로그로 메시지를 보여준다. 제목은 표시하지 않는다.
	 */
	final void showDialog(String title, String message, int dialogType, OneButtonListener callback) {
		
		// A null callback is replaced by one that does nothing, so the dialog always receives a
		// listener.
		OneButtonListener dialogButtonsListener = null;
		
		if(callback != null){
			dialogButtonsListener = callback;
		} else {
			dialogButtonsListener = new EmptyDialogCallback(this);
		}
		
		OneButtonDialog dialog = new OneButtonDialog(activity, message, dialogButtonsListener, 1);
		dialog.setCancelable(false);
		// The dialog is only shown while the activity is not finishing.
		if(false == activity.isFinishing()){
			dialog.show();
		}
	}
}
