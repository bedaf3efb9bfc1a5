/*
 * Runnable posted to the UI thread that sets the skip text to a fixed label, a space and the
 * current host.countdown.
 */
package com.lorrono.ads.splash;

/**
 * 跳转按钮文本更新Task
 */
class SkipTextUpdater implements Runnable {
    final SplashActivity host;

    SkipTextUpdater(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        String desc = String.valueOf(host.countdown);
        host.splashView.setSkipText("\u8df3\u8fc7 " + desc);
    }

}
