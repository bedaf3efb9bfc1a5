/*
 * Callback interface that receives a SplashAd through its single onClick method.
 */
package com.lorrono.ads.splash.util;

import com.lorrono.ads.splash.model.SplashAd;

public interface ClickListener {
    void onClick(SplashAd item);
}
