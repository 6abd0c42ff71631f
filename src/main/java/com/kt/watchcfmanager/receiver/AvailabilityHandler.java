/*
 * Handler given to NetworkHelper.requestDataNetwork on Android M and later; every message it
 * receives only logs NetworkHelper.dataAvailable and then defers to the base Handler.
 */
package com.kt.watchcfmanager.receiver;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

class AvailabilityHandler extends Handler {

    final MessageReceiver receiver;

    AvailabilityHandler(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.log("ssb10300", "MessageReceiver handleMessage() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);
        super.handleMessage(msg);
    }
}
