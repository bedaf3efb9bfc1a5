/*
 * Timer task that, on each run, posts the skip-text refresh to the UI thread and lowers
 * host.countdown, stopping the timer and ending the splash once the count reaches 1.
 */
package com.lorrono.ads.splash;

import java.util.TimerTask;

/**
 * 自定义倒计时Task
 */
class CountdownTask extends TimerTask {
    final SplashActivity host;

    CountdownTask(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        //判断页面是否可用，如果页面销毁了 直接取消全部的任务
        if (host.activity == null || host.activity.isFinishing()) {
            host.stopCountdown();
            return;
        }

        //更新页面逻辑放入UI线程
        host.handler.post(host.countdownRunnable);

        //倒计时到 1 的时候结束
        if (host.countdown <= 1) {
            host.stopCountdown();
            host.finishSplash();
        } else {
            host.countdown--;
        }

    }
}
