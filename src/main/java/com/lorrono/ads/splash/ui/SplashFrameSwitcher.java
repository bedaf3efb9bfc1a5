package com.lorrono.ads.splash.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

/**
 * root layout that switches between
 * 1) ad view
 * 2) default view
 *
 */
public class SplashFrameSwitcher {

    private Context context;
    private FrameLayout rootLayout;
    private FrameLayout adContainer;
    private FrameLayout fallbackContainer;

    public SplashFrameSwitcher(Context context) {
        this.context = context;
        createLayout();
    }

    private void createLayout() {
        rootLayout = new FrameLayout(context);
        adContainer = new FrameLayout(context);
        fallbackContainer = new FrameLayout(context);
        rootLayout.addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        rootLayout.addView(fallbackContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void showAd(View adView) {
        adContainer.removeAllViews();
        adContainer.addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        adContainer.setVisibility(View.VISIBLE);
        fallbackContainer.setVisibility(View.GONE);
    }

    public void showFallback(View defaultView) {
        fallbackContainer.removeAllViews();
        fallbackContainer.addView(defaultView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        adContainer.setVisibility(View.GONE);
        fallbackContainer.setVisibility(View.VISIBLE);
    }

    public View getRootLayout() {
        return rootLayout;
    }
}
