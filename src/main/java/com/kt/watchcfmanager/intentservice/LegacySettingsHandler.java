/*
 * Handler passed to NetworkHelper.requestDataNetwork below API 23, where no write-settings grant
 * is needed; each message only logs NetworkHelper.dataAvailable and then falls through to
 * Handler's default handling.
 */
package com.kt.watchcfmanager.intentservice;

import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

class LegacySettingsHandler extends Handler {

    final MessageIntentService service;

    LegacySettingsHandler(MessageIntentService intentService) {
        this.service = intentService;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.log("ssb10300", "MessageIntentService handleMessage() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);
        super.handleMessage(msg);
    }
}
