package com.lorrono.ads.splash.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that verifies hostnames with the platform's default
 * hostname verifier
 *
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();

	public boolean verify(String s, SSLSession sslSession) {
		return PLATFORM_VERIFIER.verify(s, sslSession);
	}
}
