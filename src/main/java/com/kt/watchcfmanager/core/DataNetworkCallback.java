/*
 * Handles the callbacks for the cellular data request made by NetworkHelper.requestDataNetwork.
 * When the network comes up, it records the network in NetworkHelper's shared static fields, binds
 * the whole process to it and sends message 0 to the handler. When the network is lost, it unbinds
 * the process and clears the stored network. The other callbacks only log.
 */
package com.kt.watchcfmanager.core;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class DataNetworkCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Receives the readiness message, and it is the handler passed by the requestDataNetwork call
     * that registered this callback.
     */
    private final Handler handler;

    DataNetworkCallback(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onAvailable(Network network) {
        NetworkHelper.dataAvailable = true;
        Logger.log("dev00001", "requestDataNetwork() onAvailable() Called.");

        // The network is stored and bound before the handler is told, so code that reacts to
        // message 0 already sends its sockets over this cellular network.
        NetworkHelper.network = network;
        Logger.log("dev00001", "requestDataNetwork() onAvailable() mNetwork : " + NetworkHelper.network);

        //해당 네트웍을 프로세스 기본 네트웍으로 지정
        ConnectivityManager.setProcessDefaultNetwork(NetworkHelper.network);
        Logger.log("dev00001", "requestDataNetwork() setProcessDefaultNetwork Called.");

        //네트웍 사용 가능함을 핸들러에 알림
        handler.sendEmptyMessage(0);
        super.onAvailable(network);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Logger.log("dev00001", "requestDataNetwork() onCapabilitiesChanged()");
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Logger.log("dev00001", "requestDataNetwork() onLinkPropertiesChanged()");
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        Logger.log("dev00001", "requestDataNetwork() onLosing() Called.");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // Only the process binding and the stored network are cleared here; dataAvailable stays
        // true until NetworkHelper.releaseDataNetwork resets it.
        ConnectivityManager.setProcessDefaultNetwork(null);
        NetworkHelper.network = null;
        Logger.log("dev00001", "requestDataNetwork() onLost() Called. setProcessDefaultNetwork(null) Called.");
    }

}
