/*
 * Receives the outcome of each send that SendMessageTask starts and logs whether it succeeded.
 */
package com.kt.watchcfmanager.core;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

/**
 * MessageApi 콜백
 */
class SendResultCallback implements ResultCallback {
	final SendMessageTask task;

    SendResultCallback(SendMessageTask task) {
    	this.task = task;
	}

	public void onSendResult(MessageApi.SendMessageResult sendMessageResult) {
        if (sendMessageResult.getStatus().isSuccess()) {
            Logger.log("ssb10300", "SendToWatch Success");
        } else {
            Logger.log("ssb10300", "SendToWatch Fail : " + sendMessageResult.toString());
        }
     }

	@Override
	public void onResult(Result result) {
		// The raw ResultCallback interface passes a plain Result, cast here to the send result
		// type that MessageApi.sendMessage produces.
		onSendResult((MessageApi.SendMessageResult) result);
	}
}
