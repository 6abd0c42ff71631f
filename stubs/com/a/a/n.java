/*
 * Stand-in for the analytics client (outside code, not served): only the members the app calls.
 * It keeps what is reported in memory, where a run can read it. See README, "Stand-ins".
 */
package com.a.a;

import android.content.Context;

import com.analytics.client.EventReporter;

/** The analytics client under its packed name; EventReporter is the same client. */
public class n extends EventReporter {
    public final String appId;
    public final String appVersion;
    private boolean started;

    private n(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    public static n a(Context context, String appId, String appVersion, String channel, String serviceCode, boolean debug) {
        return new n(appId, appVersion);
    }

    /** Starts the session. */
    public void a() {
        started = true;
    }

    public void a(String code) {
        report(code);
    }

    public void sendScreen(String code) {
        reported.add("screen:" + code);
    }

    public void setErrorCode(String code) {
        reported.add("error:" + code);
    }

    public void setStatusCode(String code) {
        reported.add("status:" + code);
    }

    public void send() {
        reported.add("send");
    }

    public void release() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
