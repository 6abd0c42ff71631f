/*
 * A background thread that tests whether a server can be reached over TCP. It resolves the host of
 * a fixed URL, opens a socket to port 10443 with a 2000 ms connect timeout and closes it. It then
 * posts message 0 on success, or 1 on any failure such as a DNS error, a refused connection or a
 * timeout.
 */
package com.kt.watchcfmanager.core;

import android.os.Handler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

class ReachabilityChecker extends Thread {
    private final Handler handler;

    ReachabilityChecker(Handler handler) {
        super();
        this.handler = handler;
    }

    public void run() {
        super.run();
        try {
            URL url = new URL("https://app-server.example");
            InetAddress address = InetAddress.getByName(url.getHost());
            InetSocketAddress socketAddress = new InetSocketAddress(address.getHostAddress(), 10443);
            Logger.log("dev00001", "isHostReachable() addr : " + address.getHostAddress() + "  port : " + socketAddress.getPort());

            try (Socket socket = new Socket()) {
                socket.connect(socketAddress, 2000); // timeout : 2초
            }

            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            Logger.log("dev00001", "isHostReachable() Exception : " + e.toString());
            handler.sendEmptyMessage(1);
        }
    }
}
