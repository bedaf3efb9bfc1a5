/*
 * Splash ad view that displays nothing: inflate creates a single empty View, which getView then
 * returns, while bind, setImage, the listener setters and setSkipText ignore their arguments.
 */
package com.lorrono.ads.splash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import com.lorrono.ads.splash.model.SplashAd;

/**
 * splash view that shows nothing
 *
 */
public class BlankSplashView extends SplashAdView {

    private Context context;
    private View rootView;

    public BlankSplashView(Context context) {
        this.context = context;
    }

    @Override
    public void inflate() {
        // Must run before getView; until then getView returns null, and each call replaces the
        // previous empty view.
        rootView = new View(context);
    }

    @Override
    public void bind(SplashAd splashAd) {

    }

    @Override
    public void setImage(Bitmap bitmap) {

    }

    @Override
    public void setAdClickListener(OnClickListener l) {

    }

    @Override
    public void setSkipClickListener(OnClickListener l) {

    }

    @Override
    public void setSkipText(String skipText) {

    }

    @Override
    public View getView() {
        return rootView;
    }
}
