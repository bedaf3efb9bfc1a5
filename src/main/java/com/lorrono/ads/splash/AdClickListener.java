/*
 * Handles a tap on the ad area: stops the countdown, ends the splash, runs the ad's action through
 * the host, then passes the ad to the builder's event listener when one is set.
 */
package com.lorrono.ads.splash;

import android.view.View;

import com.lorrono.ads.splash.model.SplashAd;

/**
 * 自定义广告区域点击监听
 */
class AdClickListener implements View.OnClickListener {
    final SplashActivity host;
    final SplashAd ad;

    AdClickListener(SplashActivity host, SplashAd ad) {
        this.host = host;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        host.stopCountdown();
        host.finishSplash();

        //点击广告区域
        host.handleAdAction(ad);

        //对外提供监听
        if (host.builder.eventListener != null) {
            host.builder.eventListener.onAdClickEvent(ad);
        }
    }
}
