/*
 * Splash view with an ad image, a skip button and an optional logo strip. inflate loads the
 * type-two layout and looks up its three child views. When a logo view was given, inflate places
 * it in the logo container at a fifth of the screen height. The setters then fill in the image and
 * skip text and wire the click listeners; bind does nothing.
 */
package com.lorrono.ads.splash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import com.lorrono.ads.AdResources;
import com.lorrono.ads.splash.model.SplashAd;

/**
 * splash view with a logo area
 *
 */
public class SplashTypeTwoView extends SplashAdView {

    private ImageView adImage;
    private TextView skipButton;
    private FrameLayout logoContainer;
    private Context context;
    private View rootView;
    private View logoView;

    public SplashTypeTwoView(Context context, View logoView) {
        this.context = context;
        this.logoView = logoView;
    }

    @Override
    public void inflate() {
        rootView = View.inflate(context, AdResources.Layout.view_splash_type2, null);
        skipButton = (TextView) rootView.findViewById(AdResources.Id.btn_skip);
        adImage = (ImageView) rootView.findViewById(AdResources.Id.iv_splash_ad);
        logoContainer = (FrameLayout) rootView.findViewById(AdResources.Id.fl_splash_logo);
        // With no logo view the logo container stays empty.
        if (logoView != null) {
            // logo takes 20% of the screen height
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // On a 1920-pixel-tall display this gives 384.0, cast to 384 pixels; the cast drops
            // any fraction.
            float height = displayMetrics.heightPixels * 0.2f;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) height);
            logoView.setLayoutParams(params);
            // addView throws if the logo view already has a parent, so inflate can only run once
            // per instance with the same logo.
            logoContainer.addView(logoView);
        }
    }

    @Override
    public void bind(SplashAd splashAd) {

    }

    @Override
    public void setImage(Bitmap bitmap) {
        adImage.setImageBitmap(bitmap);
    }

    @Override
    public void setSkipText(String skipText) {
        skipButton.setText(skipText);
    }

    @Override
    public void setAdClickListener(OnClickListener l) {
        adImage.setOnClickListener(l);
    }

    @Override
    public void setSkipClickListener(OnClickListener l) {
        skipButton.setOnClickListener(l);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
