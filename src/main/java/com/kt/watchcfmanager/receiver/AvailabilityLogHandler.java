/*
 * Handler given to NetworkHelper.requestDataNetwork below Android M; each message only logs
 * NetworkHelper.dataAvailable and falls through to the base Handler, matching AvailabilityHandler.
 */
package com.kt.watchcfmanager.receiver;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

class AvailabilityLogHandler extends Handler {

    final MessageReceiver receiver;

    AvailabilityLogHandler(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.log("ssb10300", "MessageReceiver handleMessage() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);

        super.handleMessage(msg);
    }
}
