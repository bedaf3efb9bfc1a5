/*
 * Callback interface for splash ad show, click and skip events; skip also gets an int.
 */
package com.lorrono.ads.splash.util;

import com.lorrono.ads.splash.model.SplashAd;

public interface AdEventListener {
	 void onAdShowEvent(SplashAd ad);
	 void onAdClickEvent(SplashAd ad);
	 void onAdSkipClickEvent(SplashAd ad , int time);
}
