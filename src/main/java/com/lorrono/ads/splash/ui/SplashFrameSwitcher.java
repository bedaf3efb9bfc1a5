/*
 * Two full-size stacked containers inside one FrameLayout, one for a logo and one for an ad, of
 * which showLogo and showAd make exactly one visible. The constructor builds the whole tree, so
 * getRootLayout can be attached right away and either show method called in any order afterwards.
 */
package com.lorrono.ads.splash.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

/**
 * root layout that switches between
 * 1) logo view
 * 2) ad view
 *
 */
public class SplashFrameSwitcher {

    private Context context;
    private FrameLayout rootLayout;
    private FrameLayout logoContainer;
    private FrameLayout adContainer;

    public SplashFrameSwitcher(Context context) {
        this.context = context;
        createLayout();
    }

    private void createLayout() {
        rootLayout = new FrameLayout(context);
        logoContainer = new FrameLayout(context);
        adContainer = new FrameLayout(context);
        rootLayout.addView(logoContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Added second, so the ad container is drawn above the logo container when both are
        // visible.
        rootLayout.addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void showLogo(View logoView) {
        // Clearing first keeps at most one child per container; the passed view must not already
        // belong to another parent, or addView throws.
        logoContainer.removeAllViews();
        logoContainer.addView(logoView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        logoContainer.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.GONE);
    }

    public void showAd(View adView) {
        adContainer.removeAllViews();
        adContainer.addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        logoContainer.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
    }

    public View getRootLayout() {
        return rootLayout;
    }
}
