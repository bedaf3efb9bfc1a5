package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.ProgressListener;

/**
 * Progress implementation that does nothing
 */
final class NoOpProgressListener implements ProgressListener {

	public void update(long progress, long total) {
	}
}
