/*
 * Abstract contract for a splash ad display: a subclass builds its content in inflate, then
 * receives the ad, image, skip text and click listeners, and exposes the result through getView.
 */
package com.lorrono.ads.splash.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import com.lorrono.ads.splash.model.SplashAd;

/**
 * splash runtime view
 * 
 */
public abstract class SplashAdView {

    public abstract void setImage(Bitmap bitmap);

    public abstract void setSkipText(String skipText);

    public abstract void setAdClickListener(OnClickListener l);

    public abstract void setSkipClickListener(OnClickListener l);

    public abstract void bind(SplashAd splashAd);

    public abstract void inflate();

    public abstract View getView();

}
