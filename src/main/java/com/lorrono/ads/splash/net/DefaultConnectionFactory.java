/*
 * Opens HTTP connections from a URL, either directly or through a given Proxy.
 */
package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.ConnectionFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Default implementation of {@link ConnectionFactory}
 */
final class DefaultConnectionFactory implements ConnectionFactory {

	/**
	 * The cast throws ClassCastException if the URL's scheme does not yield an HttpURLConnection.
	 */
	public HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	public HttpURLConnection openConnection(URL url, Proxy proxy)
			throws IOException {
		return (HttpURLConnection) url.openConnection(proxy);
	}
}
