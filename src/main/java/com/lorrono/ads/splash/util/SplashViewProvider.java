/*
 * Supplies splash logo views: one sized by device width and one full-screen.
 */
package com.lorrono.ads.splash.util;

import android.view.View;

public interface SplashViewProvider {
    public View creatSplashButtomLogoView(int deviceWidth);
    public View creatSplashFullscreenLogoView();
}
