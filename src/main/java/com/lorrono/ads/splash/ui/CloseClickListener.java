package com.lorrono.ads.splash.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * finishes the web page activity when the close button is clicked
 * 
 */
class CloseClickListener implements OnClickListener {

    final SplashWebPageActivity activity;

    CloseClickListener(SplashWebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
