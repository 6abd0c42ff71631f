/*
 * Dismisses its ToastDialog whenever any message arrives, ignoring its contents.
 */
package com.kt.watchcfmanager.dialog;

import android.os.Handler;
import android.os.Message;

class ToastHandler extends Handler {	

	final ToastDialog dialog;
	
	ToastHandler(ToastDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		dialog.dismiss();
	}
	
}
