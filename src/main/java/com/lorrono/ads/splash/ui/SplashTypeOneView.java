/*
 * Image splash view: inflate loads the type-one layout and finds its skip button and ad image,
 * which the setters then fill in and wire to listeners; bind does nothing.
 */
package com.lorrono.ads.splash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import com.lorrono.ads.AdResources;
import com.lorrono.ads.splash.model.SplashAd;

/**
 * image splash view
 *
 */
public class SplashTypeOneView extends SplashAdView {
    private ImageView adImage;
    private TextView skipButton;
    private Context context;
    private View rootView;

    public SplashTypeOneView(Context context) {
        this.context = context;
    }

    @Override
    public void inflate() {
        // Inflated with no parent, so the caller attaches getView wherever it needs; every setter
        // dereferences fields set here and fails with a NullPointerException if called earlier.
        rootView = View.inflate(context, AdResources.Layout.view_splash_type1, null);
        skipButton = (TextView) rootView.findViewById(AdResources.Id.btn_skip);
        adImage = (ImageView) rootView.findViewById(AdResources.Id.iv_splash_ad);
    }

    @Override
    public void bind(SplashAd splashAd) {

    }

    @Override
    public void setImage(Bitmap bitmap) {
        adImage.setImageBitmap(bitmap);
    }

    @Override
    public void setAdClickListener(OnClickListener l) {
        // Clicks on the ad image, not on the whole view, reach the ad listener.
        adImage.setOnClickListener(l);
    }

    @Override
    public void setSkipClickListener(OnClickListener l) {
        skipButton.setOnClickListener(l);
    }

    @Override
    public void setSkipText(String skipText) {
        skipButton.setText(skipText);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
