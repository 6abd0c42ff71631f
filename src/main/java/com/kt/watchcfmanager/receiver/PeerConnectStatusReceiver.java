/*
 * Takes the boolean peer-connection flag from an incoming broadcast, logs it and stores it in the
 * shared PeerStatusManager instance.
 */
package com.kt.watchcfmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kt.watchcfmanager.storage.PeerStatusManager;
import com.kt.watchcfmanager.core.Logger;

public class PeerConnectStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PeerStatusManager peerStatusManager = PeerStatusManager.getInstance(context);

        // A missing extra reads as false, so such an intent records the peer as disconnected.
        boolean isPeerConnected = intent.getBooleanExtra("isPeerConnected", false);

        Logger.log("ssb10300", "PeerConnectStatusReceiver onReceive isPeerConnected : " + isPeerConnected);
        peerStatusManager.setPeerConnected(isPeerConnected);
    }
}
