/*
 * One image variant of an ad: its URL, the size code that SplashAd.findImageByStyle matches, and a
 * text description.
 */
package com.lorrono.ads.splash.model;

/**
 * 广告图片信息
 */
public class SplashImage extends JsonModel {
    public String imgSrc = "";                 //图片url地址 根据尺寸

    /**
     * Compared with String.equals against the size code chosen from the screen width.
     */
    public String imgFormat = "";              //尺寸分辨率
    public String formatDesc = "";              //尺寸描述

    @Override
    public JsonModel parse(String jsonStr) {
        return null;
    }

    @Override
    public String toJson() {
        return null;
    }
}
