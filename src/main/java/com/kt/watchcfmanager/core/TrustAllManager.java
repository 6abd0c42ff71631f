/*
 * An X509 trust manager that hands every check to the platform's default X509 trust manager, plus
 * an installer that makes it the process-wide default for HttpsURLConnection. If no default trust
 * manager is found, every chain is rejected and no issuers are reported.
 */
package com.kt.watchcfmanager.core;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
	private static final X509Certificate[] emptyCertificates = new X509Certificate[0];

	private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

	/**
	 * A null KeyStore makes the factory load the system's default trust store. The first
	 * X509TrustManager it offers is used, and the method returns null if there is none or if setup
	 * fails.
	 */
	private static X509TrustManager findDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		if (defaultTrustManager == null) {
			return emptyCertificates;
		}
		return defaultTrustManager.getAcceptedIssuers();
	}

	private static TrustManager[] trustManagers;

	public static void installTrustAllSsl() {
		// The hostname verifier is set before the socket factory, and both apply to connections
		// created afterwards. A second call wraps the verifier installed by the first call, so
		// checks pass down that chain.
		HttpsURLConnection
				.setDefaultHostnameVerifier(new AcceptAllHostnameVerifier());

		// Create a trust manager backed by the platform's default trust store
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new TrustAllManager() };
		}

		// Activate the new trust manager
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("SSL");
			// Null key managers and a null random source make init use the defaults, and
			// trustManagers is built once and reused by later calls.
			sslContext.init(null, trustManagers, null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
				.getSocketFactory());
	}
}
