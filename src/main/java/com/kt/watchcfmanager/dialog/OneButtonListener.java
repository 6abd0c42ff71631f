package com.kt.watchcfmanager.dialog;

/**
 * Called when the single button is pressed, just before the dialog is dismissed.
 */
public interface OneButtonListener {
	/**
	 * 확인 이벤트 콜백
	 */
	public void onConfirm();
}
