/*
 * Receives the result of an update check from broadcast extras. It reads the boolean "result" and
 * the string "updateVersion", which is only logged. It posts an empty message 1 when an update is
 * needed and 0 otherwise, and only when updateCheckHandler is non-null. Nothing else is done with
 * the result.
 */
package com.kt.watchcfmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.kt.watchcfmanager.core.Logger;

public class UpdateCheckReceiver extends BroadcastReceiver {

    private Handler updateCheckHandler;

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Logger.log("ssb10300", "OllehUpdateCheckReceiver :: onReceive() :: action : " + intent.getAction());

        // Bundle.getBoolean returns false for a missing key, so a broadcast without "result" leads
        // to message 0.
        boolean isNeedUpdate = intent.getExtras().getBoolean("result");
        String updateVersion = intent.getExtras().getString("updateVersion");
        Logger.log("ssb10300", "OllehUpdateCheckReceiver :: onReceive() :: isNeedUpdate : " + isNeedUpdate);
        Logger.log("ssb10300", "OllehUpdateCheckReceiver :: onReceive() :: updateVersion : " + updateVersion);
        Logger.log("ssb10300", "OllehUpdateCheckReceiver :: onReceive() :: updateCheckHandler : " + updateCheckHandler);

        if (updateCheckHandler != null) {
            if (isNeedUpdate) {
                updateCheckHandler.sendEmptyMessage(1);
            } else {
                updateCheckHandler.sendEmptyMessage(0);
            }
        }
    }

}
