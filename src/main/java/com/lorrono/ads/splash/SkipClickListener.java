/*
 * Handles a tap on the skip area: stops the countdown, ends the splash, reports the skip to the
 * host, then passes the ad and the remaining count to the event listener when one is set.
 */
package com.lorrono.ads.splash;

import android.view.View;

import com.lorrono.ads.splash.model.SplashAd;

/**
 * 自定义点击跳过区域监听
 */
class SkipClickListener implements View.OnClickListener {
    final SplashActivity host;
    final SplashAd ad;

    SkipClickListener(SplashActivity host, SplashAd ad) {
        this.host = host;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        host.stopCountdown();
        host.finishSplash();

        //点击跳过区域
        host.onSkipClicked(ad);

        //对外提供监听
        if (host.builder.eventListener != null) {
            // host.countdown is read after stopCountdown, so it is the count left at the moment of
            // the skip.
            host.builder.eventListener.onAdSkipClickEvent(ad, host.countdown);
        }
    }

}
