/*
 * Decides which cached splash ad, if any, to show. It returns at once if the activity is gone, and
 * ends the splash when the builder disables the feature or the cached response is missing, has a
 * non-zero status or has no ads. Otherwise it walks the ad list in order. The first ad whose time
 * window contains now, whose view style has an adapter and whose size-matched image decodes from
 * the cache directory goes to host.onAdLoaded. If no ad gets that far, finishSplash is called.
 */
package com.lorrono.ads.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorrono.ads.log.UrlTracker;
import com.lorrono.ads.splash.util.CacheFileUtils;
import com.lorrono.ads.splash.util.SplashDataLoader;
import com.lorrono.ads.splash.util.TimeUtils;
import com.lorrono.ads.splash.model.SplashAd;
import com.lorrono.ads.splash.model.SplashResponse;
import com.lorrono.ads.splash.ui.SplashAdView;

import java.io.File;

/**
 * 显示广告的任务
 */
class SplashShowTask implements Runnable {

    final SplashActivity host;

    SplashShowTask(SplashActivity host) {
        this.host = host;
    }


    @Override
    public void run() {
        // No finishSplash here, because the page is already gone or closing.
        if (host.activity == null || host.activity.isFinishing()) {
            return;
        }

        if (!host.builder.enabled) {
            UrlTracker.logVerbose("splash部分功能已被关闭");
            host.finishSplash();
            return;
        }

        //加载本地缓存的广告数据
        final SplashResponse response = SplashDataLoader.getInstance(host.context).loadSplashData();

        //缓存中没有广告数据 直接跳过
        if (response == null || response.status != 0 || response.adList.size() <= 0) {
            UrlTracker.logVerbose("没有发现splash数据");
            host.finishSplash();
            return;
        }

        long now = System.currentTimeMillis();
        UrlTracker.logVerbose("发现splash数据 当前时间为:" + TimeUtils.formatTime(now));
        UrlTracker.logVerbose("原始接口数据：" + response.toJson());
        boolean shown = false;
        for (int i = 0; i < response.adList.size(); i++) {
            SplashAd itemAd = response.adList.get(i);
            itemAd.logDetails();
            //1.判断时间区间检查
            if (itemAd.getValidStart() > now || now > itemAd.getValidEnd()) {
                continue;
            }
            UrlTracker.logVerbose("发现可用的splash时间区间数据：" + itemAd.getId() + "  闪屏样式：" + itemAd.getViewStyle());
            //时间有效希望显示当前的广告 2.类型样式有效性检查
            int style = itemAd.getViewStyle();
            host.splashView = host.builder.adapters.get(style);
            //没有对应的样式 不再继续查找
            if (host.splashView == null) {
                UrlTracker.logVerbose("没有找到相应type的闪屏样式 不显示闪屏 直接跳过");
                break;
            }
            // The view is inflated and bound before the image check, so when this ad's image
            // fails, host.splashView still holds this adapter as the loop moves on.
            host.splashView.inflate();
            host.splashView.bind(itemAd);

            Bitmap bitmap = null;
            //3.根据设备当前的尺寸获取图片的路径
            String imagePath = itemAd.pickImage(host.context);
            if (!TextUtils.isEmpty(imagePath)) {
                UrlTracker.logVerbose("splash数据校验完成 有效");
                //4.判断这个图片在本地是否可用
                File f = new File(CacheFileUtils.getSplashCacheDir(host.context), CacheFileUtils.hashKey(imagePath));
                if (CacheFileUtils.isValidFile(f, itemAd)) {
                    UrlTracker.logVerbose("splash图片缓存校验完成 有效");
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                }
            }


            //5.展示图片
            if (bitmap != null) {
                host.onAdLoaded(bitmap, itemAd);
                shown = true;
                UrlTracker.logVerbose("splash图片显示成功 进入倒计时：" + imagePath);
                break;
            }

        }

        //没有可显示的广告时直接结束
        if (!shown) {
            UrlTracker.logVerbose("没有发现当前时间区间内的splash");
            host.finishSplash();
        }
    }
}
