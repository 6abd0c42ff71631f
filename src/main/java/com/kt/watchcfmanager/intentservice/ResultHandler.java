/*
 * Processes the server responses for MessageIntentService's requests on the thread whose looper it
 * was created on. Each response string is parsed into a service-info model whose result holds XML,
 * and that XML is parsed again for the mode, error and announce values. The mode handling mirrors
 * MessageIntentService.parseResultXml. The raw response is always forwarded to the watch
 * afterwards.
 */
package com.kt.watchcfmanager.intentservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kt.watchcfmanager.model.DeviceInfo;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.ResponseParser;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.wear.WearClientManager;

import java.io.ByteArrayInputStream;

class ResultHandler extends Handler {

    /**
     * Gives access to the service's context, reporter and mainHandler fields, which onHandleIntent
     * sets before any request is sent.
     */
    final MessageIntentService service;

    ResultHandler(MessageIntentService intentService) {
        super();
        this.service = intentService;
    }

    /**
     * A null, empty or non-String message object is logged and otherwise ignored: nothing is
     * parsed and nothing goes to the watch.
     */
    @Override
    public void handleMessage(Message msg) {
        DeviceInfo data = new DeviceInfo();
        String resultXML = "";

        try {
            resultXML = (String) msg.obj;
        } catch (ClassCastException e) {
            Logger.log("ssb10300", "MessageIntentService ClassCastException");
        }

        Logger.log("ssb10300", "MessageIntentService :: mHandler :: resultXML : " + resultXML);

        if (!TextUtils.isEmpty(resultXML)) {
            // Two parsing stages: ResponseParser extracts the service info, then NetworkHelper
            // parses its result string as XML.
            data = ResponseParser.parseServiceInfo(resultXML);

            com.kt.watchcfmanager.network.DeviceInfo parseData = NetworkHelper.parseXmlResult(new ByteArrayInputStream(data.getResult().getBytes()));
            String watchUchk = parseData.getMode();
            String error = parseData.getError();

            Logger.log("ssb10300", "MessageIntentService :: mHandler :: error : " + error);

            if (error != null) {
                service.reporter.report("E02");
            }
            Logger.log("ssb10300", "MessageIntentService :: mHandler :: mode : " + watchUchk);
            // A missing or empty mode leaves all stored settings untouched, but the response is
            // still forwarded below.
            if (watchUchk != null && !"".equals(watchUchk)) {
                AppSettings appSettings = AppSettings.getInstance(service.context);
                appSettings.setCurrentMode(watchUchk);
                appSettings.setBeforeStateMode(watchUchk);

                Logger.log("ssb10300", "MessageIntentService :: mHandler :: parseData.getAnnounce() : " + parseData.getAnnounce());
                boolean isAnnounce = ("1".equals(parseData.getAnnounce()));
                if ("0".equals(watchUchk)) {// Disable
                    NetworkHelper.showNotification(service.context, "착신전환이 해제되었습니다");
                    service.reporter.report("W13");
                } else if ("1".equals(watchUchk)) {// Phone
                    NetworkHelper.showNotification(service.context, "Phone모드로 설정되었습니다");
                    service.reporter.report("W11");
                } else if ("2".equals(watchUchk)) {// Watch
                    NetworkHelper.showNotification(service.context, "Watch모드로 설정되었습니다");
                    service.reporter.report("W12");
                }
                appSettings.setAnnounceMode(isAnnounce);

                Logger.log("ssb10300", "MessageIntentService onReceive mainHandler : " + String.valueOf(service.mainHandler));

                if (service.mainHandler != null) {
                    Message message = service.mainHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", appSettings.getCurrentMode());
                    message.setData(bundle);
                    service.mainHandler.sendMessage(message);
                }
            }

            // The full raw response goes to the watch, not only the parsed mode, for every
            // non-empty response, whether or not it carried an error.
            WearClientManager.getInstance(service.context).responseServerResult("/KTCFWMgr", resultXML);
        }
    }
}
