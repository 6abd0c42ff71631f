package com.kt.watchcfmanager.dialog;

/**
 * Exactly one of the two callbacks runs per press, just before the dialog closes.
 */
public interface TwoButtonListener {
	/**
	 * 확인 이벤트 콜백
	 */
	public void onConfirm();
	
	/**
	 * 취소 이벤트 콜백
	 */
	public void onCancel();
}
