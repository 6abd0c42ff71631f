/*
 * Hostname verifier that logs each check and returns the answer of the verifier HttpsURLConnection
 * held as its default when this instance was constructed.
 */
package com.kt.watchcfmanager.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {

	private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		Logger.log("dev00001", "verify");
        return defaultVerifier.verify(hostname, session);
    }

}
