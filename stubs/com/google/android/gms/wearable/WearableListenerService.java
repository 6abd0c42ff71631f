/*
 * Stand-in for Google Play services' Wear data layer (a host program and a device that cannot be had
 * here): only the members the app calls. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A plain Service; the run plays the data layer by calling onMessageReceived. */
public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so nothing can bind, unlike Play services, which returns its binder to the
        // data layer.
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
