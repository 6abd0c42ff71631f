/*
 * Processes the replies for requests that MessageReceiver hands to RequestTask, with msg.obj
 * expected to hold the response XML string. ResponseParser extracts its result, and NetworkHelper
 * parses that inner XML into mode, announce and error. These are applied just as
 * MessageReceiver.handleWatchResult applies them: stored settings, a notification and reporter
 * code for each mode, and a post to mainHandler. Whatever the parse yields, the whole raw response
 * is then relayed to the watch on "/KTCFWMgr". It relies on the receiver's context and reporter
 * being set by onReceive before the request was issued.
 */
package com.kt.watchcfmanager.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.ResponseParser;
import com.kt.watchcfmanager.model.DeviceInfo;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.wear.WearClientManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ResultHandler extends Handler {

    final MessageReceiver receiver;

    ResultHandler(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        // A non-String obj fails the cast and leaves this empty, so the message is ignored. A null
        // obj casts cleanly and is skipped by the isEmpty check.
        String resultXml = new String();
        DeviceInfo data = new DeviceInfo();

        try {
            resultXml = (String) msg.obj;
        } catch (ClassCastException e) {
            Logger.log("ssb10300", "MessageReceiver ClassCastException");
        }

        Logger.log("ssb10300", "MessageReceiver :: mHandler :: resultXML : " + resultXml);

        if (!TextUtils.isEmpty(resultXml)) {
            data = ResponseParser.parseServiceInfo(resultXml);
            // The inner result string is parsed a second time as XML using the platform default
            // charset.
            InputStream is = new ByteArrayInputStream(data.getResult().getBytes());
            com.kt.watchcfmanager.network.DeviceInfo parseData = NetworkHelper.parseXmlResult(is);
            String mode = parseData.getMode();
            String error = parseData.getError();
            Logger.log("ssb10300", "MessageReceiver :: mHandler :: error : " + error);

            if (error != null) {
                receiver.reporter.a("E02");
            }

            Logger.log("ssb10300", "MessageReceiver :: mHandler :: mode : " + mode);
            // An empty or missing mode skips settings, notification and mainHandler, but the reply
            // below is still relayed.
            if (mode != null && !"".equals(mode)) {
                AppSettings settingsStore = AppSettings.getInstance(receiver.context);
                settingsStore.setCurrentMode(mode);
                settingsStore.setBeforeStateMode(mode);

                Logger.log("ssb10300", "MessageReceiver :: mHandler :: parseData.getAnnounce() : " + parseData.getAnnounce());
                boolean isAnnounce = "1".equals(parseData.getAnnounce());
                if ("0".equals(mode)) {
                    NetworkHelper.showNotification(receiver.context, "\ucc29\uc2e0\uc804\ud658\uc774 \ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");

                    receiver.reporter.a("W13");
                } else if ("1".equals(mode)) {
                    NetworkHelper.showNotification(receiver.context, "Phone\ubaa8\ub4dc\ub85c \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4");

                    receiver.reporter.a("W11");
                } else if ("2".equals(mode)) {
                    NetworkHelper.showNotification(receiver.context, "Watch\ubaa8\ub4dc\ub85c \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4");

                    receiver.reporter.a("W12");
                }

                settingsStore.setAnnounceMode(isAnnounce);

                Logger.log("ssb10300", "MessageReceiver onReceive mainHandler : " + receiver.mainHandler);
                if (receiver.mainHandler != null) {
                    Message msg2 = receiver.mainHandler.obtainMessage();
                    Bundle bundle = new Bundle();
					bundle.putString("message", settingsStore.getCurrentMode());

                    msg2.setData(bundle);
                    receiver.mainHandler.sendMessage(msg2);
                }
            }
            // Relays the full raw response, not the parsed values, and only when it was non-empty.
            WearClientManager.getInstance(receiver.context).responseServerResult("/KTCFWMgr", resultXml);
        }
    }
}
