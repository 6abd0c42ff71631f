/*
 * Answers the update dialog. Confirming opens the store page for the product, releases the data
 * network, calls send on the Sam from SamFactory and closes the intro activity. Cancelling
 * continues the intro flow with the subscriber check.
 */
package com.kt.watchcfmanager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.dialog.TwoButtonListener;

/**
 * TwoButton Dialog 관련 콜백
 * 
 */
class StoreUpdateCallback implements TwoButtonListener
{
	final AppUpdateCheckHandler handler;
	StoreUpdateCallback(AppUpdateCheckHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onConfirm() {
		// 업데이트
		try {
			// Opens the store page for productId. A missing handling app is only logged.
			handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("onestore://common/product/bg_update/" + handler.activity.productId)));
		} catch (ActivityNotFoundException anfe) {
			Logger.log("dev00001", "appUpdateCheck() ActivityNotFoundException");
		}
		// This runs even when no app could open the store link, so a confirm always finishes the
		// activity.
		NetworkHelper.releaseDataNetwork(handler.activity.activityContext);
		SamFactory.getSam(handler.activity.activityContext).send();
		handler.activity.finish();
	}

	@Override
	public void onCancel(){
		handler.activity.checkSubscriber();
	}
	
}
