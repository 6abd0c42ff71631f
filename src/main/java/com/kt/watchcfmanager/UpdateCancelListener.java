/*
 * Treats dismissing the update dialog, such as with the back key, like declining: the flow
 * continues with the subscriber check.
 */
package com.kt.watchcfmanager;

import android.content.DialogInterface;

/**
 * 업데이트 다이얼로그 취소 리시너
 * 
 */
class UpdateCancelListener implements DialogInterface.OnCancelListener
{
	final AppUpdateCheckHandler handler;
	UpdateCancelListener(AppUpdateCheckHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onCancel(DialogInterface dialog){
		handler.activity.checkSubscriber();
	}
	
}
