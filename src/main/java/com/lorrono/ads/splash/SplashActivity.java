/*
 * Drives a splash screen inside a host container. build() checks the settings and fills a view for
 * each ad type code, and the constructor adds a frame switcher to the container. show() displays
 * the logo view and then posts the show task. onAdLoaded puts the ad on screen, wires skip and
 * click handlers and may start a one-second countdown. handleAdAction routes clicks by ad type.
 * dismiss() stops the timer, notifies the listener, optionally sends a report and posts the
 * finishing task after 300 ms.
 */
package com.lorrono.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrono.ads.log.UrlTracker;
import com.lorrono.ads.splash.model.SplashAd;
import com.lorrono.ads.splash.model.SplashConstants;
import com.lorrono.ads.splash.net.SplashDataTask;
import com.lorrono.ads.splash.ui.BlankSplashView;
import com.lorrono.ads.splash.ui.PlaceholderSplashView;
import com.lorrono.ads.splash.ui.SplashAdView;
import com.lorrono.ads.splash.ui.SplashFrameSwitcher;
import com.lorrono.ads.splash.ui.SplashTypeOneView;
import com.lorrono.ads.splash.ui.SplashTypeTwoView;
import com.lorrono.ads.splash.ui.SplashWebPageActivity;
import com.lorrono.ads.splash.util.ClickListener;
import com.lorrono.ads.splash.util.AdEventListener;
import com.lorrono.ads.splash.util.SplashCallback;
import com.lorrono.ads.splash.util.SplashViewProvider;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 闪屏
 *
 */
public class SplashActivity {
    Builder builder;
    private SplashFrameSwitcher contentView;
    /**
     * Bound to the looper of the thread that builds this object, so build() must run on a thread
     * with a Looper, normally the main thread. Every posted runnable runs there.
     */
    Handler handler = new Handler();
    Context context;
    Activity activity;
    /**
     * Must be assigned before onAdLoaded runs, because that method uses it without a null check.
     */
    SplashAdView splashView;

    private SplashActivity(Builder builder) {
        this.builder = builder;
        context = builder.activity.getApplicationContext();
        activity = builder.activity;
        contentView = new SplashFrameSwitcher(context);
        // The switcher's root fills the container, so the container alone decides how large the
        // splash is.
        builder.container.addView(contentView.getRootLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示闪屏
     */
    public void show() {
        if (builder.logoViewProvider != null) {
            // build() rejects a missing logoViewProvider, so only the returned logo view decides the
            // path. With a logo, the show task waits firstShowTime (1500 ms unless set); without
            // one, it is posted at once.
            View logoView = builder.logoViewProvider.creatSplashFullscreenLogoView();
            if (logoView != null) {
                contentView.showLogo(logoView);
                handler.postDelayed(showRunnable, builder.firstShowTime);
            } else {
                handler.post(showRunnable);
            }
        } else {
            handler.post(showRunnable);
        }
    }

    /**
     * Count for the countdown; onAdLoaded sets it to keepTime plus one, for example 4 for a keep
     * time of 3.
     */
    int countdown = 0;
    private Runnable showRunnable = new SplashShowTask(this);

    final void onAdLoaded(Bitmap bitmap, SplashAd splashAd) {
        // Changes views, so it must run on the UI thread.
        builder.showListener.onSplashShow();
        if (builder.eventListener != null) {
            builder.eventListener.onAdShowEvent(splashAd);
        }
        contentView.showAd(splashView.getView());
        splashView.setImage(bitmap);
        // The skip handler is always attached, while the ad click handler is attached only when
        // the ad has a non-empty source.
        splashView.setSkipClickListener(new SkipClickListener(this, splashAd));
        if (!TextUtils.isEmpty(splashAd.getAdSrc())) {
            splashView.setAdClickListener(new AdClickListener(this, splashAd));
        }
        // A keep time of zero or less shows a plain skip label and starts no timer.
        if (splashAd.getKeepTime() > 0) {
            // 检测完成 UI正常显示 开始ui剩余时间业务
            countdown = splashAd.getKeepTime() + 1;
            startCountdown();
        } else {
            splashView.setSkipText("跳过");
        }
    }

    /**
     * 倒计时任务
     */
    private TimerTask tickTask = new CountdownTask(this);
    Runnable countdownRunnable = new SkipTextUpdater(this);
    private Timer timer;

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // The Timer uses a daemon thread, so it does not keep the process alive. Ticks start
        // immediately and repeat every 1000 ms on that thread, not on the UI thread. tickTask is a
        // single instance and a TimerTask can be scheduled only once, so the countdown can start
        // only once per splash.
        timer = new Timer(true);
        timer.schedule(tickTask, 0, 1000);
    }

    final void stopCountdown() {
        // timer exists only after a countdown was started, hence the null check; cancelling a
        // Timer that is already cancelled has no effect.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 隐藏闪屏
     */
    public void dismiss() {
        // The timer is stopped before finishing so that no more ticks are scheduled once the
        // splash starts to close.
        stopCountdown();
        finishSplash();
    }

    /**
     * 处理闪屏的点击事件
     */
    final void onSkipClicked(SplashAd splashAD) {
        // Forwards to the skip listener, not the click listener; with no skip listener set, this
        // does nothing.
        if (builder.skipListener != null) {
            builder.skipListener.onClick(splashAD);
        }
    }

    /**
     * 处理splash的点击跳转
     */
    final void handleAdAction(SplashAd splashAd) {
        String adSrc = splashAd.getAdSrc();
        // An empty source ignores the click for every type, and type values other than 0, 1 and 2
        // are ignored as well.
        if (!TextUtils.isEmpty(adSrc)) {
            if (splashAd.getAdType() == 0) {
                // 打开网页
                SplashWebPageActivity.start(activity, adSrc, splashAd.getName());
            } else if (splashAd.getAdType() == 1) {
                // 自定义流程
                if (builder.clickListener != null) {
                    builder.clickListener.onClick(splashAd);
                }
            } else if (splashAd.getAdType() == 2) {
                // 打开第三方浏览器
                try {
                    // Started from the application context, so it needs a task of its own; a
                    // missing viewer is caught and only printed, so the splash stays as it is.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adSrc));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 结束闪屏的显示
     */
    final void finishSplash() {
        // Does nothing once the host activity is finishing, so no dismissed callback or report is
        // sent in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        builder.showListener.onSplashDismissed();
        // The report task gets the app key resolved in build(), which can be empty or null if none
        // was found.
        if (builder.reportEnabled) {
            // 发送上报
            new SplashDataTask(activity, builder.appKey).execute();
        }
        // The last step runs 300 ms after the dismissed callback, on the handler's thread.
        handler.postDelayed(new FinishTask(this), 300);
    }

    public static class Builder {
        private Activity activity;
        private SplashCallback showListener;
        private ClickListener skipListener;
        private com.lorrono.ads.splash.util.AdClickListener clickListener;
        /**
         * Zero means not set; build() replaces it with DEFAULT_FIRST_SHOW_TIME, which is 1500 ms.
         */
        private long firstShowTime = 0;
        private SplashViewProvider logoViewProvider;
        AdEventListener eventListener;
        private final static long DEFAULT_FIRST_SHOW_TIME = 1500;
        /**
         * Maps each ad type code to the view used for that type; setAdAdapter fills it and build()
         * adds defaults.
         */
        Hashtable<Integer, SplashAdView> adapters = new Hashtable<Integer, SplashAdView>();
        private ViewGroup container;
        private String appKey = "";
        /**
         * Reporting stays on unless setReportEnabled(false) is called.
         */
        boolean reportEnabled = true;
        /**
         * The splash shows ads only while this is on; it is on by default.
         */
        boolean enabled = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 是否发送联盟数据上报,默认为发送
         */
        public Builder setReportEnabled(boolean enable) {
            this.reportEnabled = enable;
            return this;
        }

        public Builder setShowListener(SplashCallback splashShowListener) {
            this.showListener = splashShowListener;
            return this;
        }

        /**
         * 设置splash添加的container界面,请注意添加的container界面适当全屏
         * 该界面可以盛放appLogo和splash ad的view
         */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * 设置自定义被点击事件,默认只在type1的类型下生效
         */
        public Builder setClickListener(com.lorrono.ads.splash.util.AdClickListener listener) {
            // These setters reject null with IllegalArgumentException, so once a listener is set
            // it cannot be cleared.
            if (listener == null) {
                throw new IllegalArgumentException("splashClickListener error: listener null");
            }
            this.clickListener = listener;
            return this;
        }

        /**
         * 设置自定义跳过事件
         */
        public Builder setSkipListener(ClickListener skipListener) {
            if (skipListener == null) {
                throw new IllegalArgumentException("SplashADSkipClickListener error: listener null");
            }
            this.skipListener = skipListener;
            return this;
        }

        /**
         * 添加事件
         */
        public Builder setEventListener(AdEventListener eventListener) {
            if (eventListener == null) {
                throw new IllegalArgumentException("SplashADEventListener error: listener null");
            }
            this.eventListener = eventListener;
            return this;
        }

        /**
         * 设置app logo界面
         */
        public Builder setLogoViewProvider(SplashViewProvider logoViewProvider) {
            if (logoViewProvider == null) {
                throw new IllegalArgumentException("splashClickEvent error: clickEvent null");
            }
            this.logoViewProvider = logoViewProvider;
            return this;
        }

        /**
         * 默认闪屏后加载闪屏广告的时间，默认是1.5s，不能小于100ms
         */
        public Builder setFirstShowTime(long firstShowTime) {
            // Values below 100 throw; 100 itself is accepted.
            if (firstShowTime < 100) {
                throw new IllegalArgumentException("splashFirstShowTime 必须大于100毫秒");
            }
            this.firstShowTime = firstShowTime;
            return this;
        }

        /**
         * 设置appkey
         */
        public Builder setAppKey(String appKey) {
            if (TextUtils.isEmpty(appKey)) {
                throw new IllegalArgumentException("appkey 不能可以设置为空");
            }
            this.appKey = appKey;
            return this;
        }

        /***
         * 设置自定义ad适配器
         */
        public Builder setAdAdapter(AdAdapterFactory adFactory) {
            // Each call first clears earlier adapters, so only the latest factory's views are
            // kept. Null results are not stored, since Hashtable rejects null values, which leaves
            // those codes to the defaults added in build().
            if (adFactory == null) {
                throw new IllegalArgumentException("adAdapter 不能设置为null");
            }
            // 先清除
            adapters.clear();
            // 添加类型1的自定义UI
            SplashAdView splashAdUI1 = adFactory.createAdView(SplashConstants.CODE_ONE);
            if (splashAdUI1 != null) {
                adapters.put(SplashConstants.CODE_ONE, splashAdUI1);
            }
            // 添加类型2的自定义UI
            SplashAdView splashAdUI2 = adFactory.createAdView(SplashConstants.CODE_TWO);
            if (splashAdUI2 != null) {
                adapters.put(SplashConstants.CODE_TWO, splashAdUI2);
            }
            // 添加类型3的自定义UI
            SplashAdView splashAdUI3 = adFactory.createAdView(SplashConstants.CODE_THREE);
            if (splashAdUI3 != null) {
                adapters.put(SplashConstants.CODE_THREE, splashAdUI3);
            }
            // 添加类型4的自定义UI
            SplashAdView splashAdUI4 = adFactory.createAdView(SplashConstants.CODE_FOUR);
            if (splashAdUI4 != null) {
                adapters.put(SplashConstants.CODE_FOUR, splashAdUI4);
            }
            UrlTracker.logVerbose("setSplashViewAdAdapter:" + adapters.size());
            return this;
        }

        private void fillDefaultAdapters() {
            // 填充type1的默认UI
            if (!adapters.containsKey(SplashConstants.CODE_ONE)) {
                adapters.put(SplashConstants.CODE_ONE, new SplashTypeOneView(activity));
            }

            if (!adapters.containsKey(SplashConstants.CODE_TWO)) {
                View logoView = null;
                if (logoViewProvider != null) {
                    logoView = logoViewProvider.creatSplashButtomLogoView(SplashConstants.CODE_TWO);
                }
                // The default type-two view needs a bottom logo view; if logoViewProvider returns null
                // for it, build() fails with IllegalArgumentException.
                if (logoView == null) {
                    throw new IllegalArgumentException("creatSplashButtomLogoView不可以返回null 请设置");
                }
                SplashTypeTwoView splashAdUI = new SplashTypeTwoView(activity, logoView);
                adapters.put(SplashConstants.CODE_TWO, splashAdUI);
            }

            if (!adapters.containsKey(SplashConstants.CODE_THREE)) {
                adapters.put(SplashConstants.CODE_THREE, new BlankSplashView(activity));
            }
            if (!adapters.containsKey(SplashConstants.CODE_FOUR)) {
                adapters.put(SplashConstants.CODE_FOUR, new PlaceholderSplashView(activity));
            }
        }

        /**
         * The checks run in order, so the first missing item among container, show listener and
         * logoViewProvider is the one reported.
         */
        public SplashActivity build() {
            if (container == null) {
                throw new IllegalArgumentException("create error: 没有设置闪屏container");
            }

            if (showListener == null) {
                throw new IllegalArgumentException("create error: 没有设置闪屏监听器 请使用setSplashShowListener进行设置");
            }

            if (logoViewProvider == null) {
                throw new IllegalArgumentException("create error: 没有设置app logo界面 请使用setSplashLogoViewCreater进行设置");
            }

            if (firstShowTime == 0) {
                firstShowTime = DEFAULT_FIRST_SHOW_TIME;
            }

            if (TextUtils.isEmpty(appKey)) {
                try {
                    // Falls back to the ADS_APP_KEY meta-data entry of the application. If the
                    // entry is missing, appKey becomes null. If there is no meta-data at all, the
                    // exception is caught and appKey stays empty.
                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
                    appKey = ai.metaData.getString("ADS_APP_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(appKey)) {
            }
            // Defaults are filled after the checks above, so logoViewProvider is known to be set when
            // the type-two logo view is requested. The constructor then attaches the view to the
            // container.
            fillDefaultAdapters();
            return new SplashActivity(this);
        }

        /**
         * setAdAdapter calls this once for each type code; returning null keeps the built-in view
         * for that code.
         */
        public static interface AdAdapterFactory {
            public SplashAdView createAdView(Integer code);
        }
    }
}
