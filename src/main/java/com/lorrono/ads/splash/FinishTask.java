/*
 * Runnable that finishes the host's activity when it runs, so it can be posted to a handler.
 */
package com.lorrono.ads.splash;

/**
 * 销毁页面的Task
 */
class FinishTask implements Runnable {
    final SplashActivity host;

    FinishTask(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.finish();
    }
}
