/*
 * Callback interface notified when the splash is shown and when it is dismissed.
 */
package com.lorrono.ads.splash.util;

/**
 *  闪屏回调接口
 *
 */
public interface SplashCallback {
    public void onSplashShow();
    public void onSplashDismissed();
}
