/*
 * Holds the fields of one splash ad and picks the image URL that fits the device.
 * SplashResponse.parseJson fills the protected fields directly from the same package and also
 * writes them back out. pickImage turns the screen width into a size code, and findImageByStyle
 * returns the URL of the first image entry with that code. logDetails writes the ad's fields to
 * the verbose log.
 */
package com.lorrono.ads.splash.model;

import android.content.Context;
import android.text.TextUtils;

import com.lorrono.ads.log.UrlTracker;
import com.lorrono.ads.splash.util.TimeUtils;

import java.util.ArrayList;

/**
 * splash广告信息
 */
public class SplashAd extends JsonModel {

    /**
     * When a key is absent from the JSON, the field keeps its default: 0 for numbers, "" for text
     * and -1 for viewStyle.
     */
    protected long id = 0;                  //广告id
    protected String name = "";             //广告名称
    protected String adSrc = "";            //广告链接
    protected int keepTime = 0;             //图片停留时间
    protected long validStart = 0;          //广告有效期 开始时间
    protected long validEnd = 0;            //广告有效期 结束时间
    protected int adType = 0;               //广告类型
    /**
     * -1 remains when view_style is missing, and SplashShowTask looks it up in the builder's
     * adapters like any other style.
     */
    protected int viewStyle = -1;           //样式
    protected ArrayList<SplashImage> imageList = new ArrayList<>();
    protected long imgDataSize = 0;         //图片数据大小
    /**
     * Size codes compared by string equality against SplashImage.imgFormat.
     */
    private static final String STYLE_SMALL = "0";
    private static final String STYLE_MEDIUM = "1";
    private static final String STYLE_LARGE = "2";
    private static final String STYLE_XLARGE = "3";

    public long getId() {
        return id;
    }

    /**
     * Returns "" instead of null when name is null or empty.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getAdSrc() {
        return TextUtils.isEmpty(adSrc) ? "" : adSrc;
    }

    public int getKeepTime() {
        return keepTime;
    }

    public long getValidStart() {
        return validStart;
    }

    public long getValidEnd() {
        return validEnd;
    }

    public int getAdType() {
        return adType;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    /**
     * Returns the list held by this ad, so changes a caller makes to it change the ad.
     */
    public ArrayList<SplashImage> getImageList() {
        return imageList;
    }

    public long getImgDataSize() {
        return imgDataSize;
    }

    /**
     * 根据手机的像素选择合适的图片尺寸
     *
     * @param context 上下文
     * @return 选中图片的地址
     */
    public String pickImage(Context context) {

        // Width of the current display in pixels, taken from the context's resources.
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        UrlTracker.logVerbose("\u5f53\u524d\u8bbe\u5907\u5c4f\u5e55\u5bbd\u5ea6\uff1a" + widthPixels);

        // Example: 540 px picks code "0", 720 px picks "2", 1080 px picks "3"; widths of exactly
        // 600 and 900 fall into the higher band.
        if (widthPixels < 600) {
            return findImageByStyle(STYLE_SMALL);
        } else if (widthPixels < 900) {
            return findImageByStyle(STYLE_LARGE);
        } else {
            return findImageByStyle(STYLE_XLARGE);
        }

    }

    private String findImageByStyle(String style) {
        UrlTracker.logVerbose("\u6839\u636e\u8bbe\u5907\u9009\u4e2d\u7684\u56fe\u7247\u5c3a\u5bf8:" + style);
        String imgUrl = "";
        String imgFormat = "";
        String formatDesc = "";
        // The first matching entry wins; if none matches, "" is returned, which SplashShowTask
        // treats as no image.
        for (int i = 0; i < imageList.size(); i++) {
            SplashImage item = imageList.get(i);
            UrlTracker.logVerbose("\u904d\u5386\u67e5\u627e\u670d\u52a1\u5668\u63d0\u4f9b\u7684\u5c3a\u5bf8  :" + item.imgFormat + "   " + item.formatDesc);
            if (item.imgFormat.equals(style)) {
                imgUrl = item.imgSrc;
                imgFormat = item.imgFormat;
                formatDesc = item.formatDesc;
                break;
            }
        }
        UrlTracker.logVerbose("\u6700\u7ec8\u627e\u5230\u7684\u5408\u9002\u5c3a\u5bf8\u56fe\u7247:" + imgFormat + "   " + formatDesc + "   " + imgUrl);
        return imgUrl;
    }

    @Override
    public JsonModel parse(String jsonStr) {
        return null;
    }

    @Override
    public String toJson() {
        return null;
    }

    public void logDetails() {
        // Builds one log line with the id, the formatted validity range, style, type, link and
        // keep time.
        StringBuffer sb = new StringBuffer();
        sb.append("\u5e7f\u544a\u6253\u5370 id:").append(id).append("  \u5e7f\u544a\u65f6\u95f4\uff1a").append(TimeUtils.formatTime(validStart)).append("---").
                append(TimeUtils.formatTime(validEnd)).append("  \u6837\u5f0f\uff1a").append(viewStyle).append("  \u70b9\u51fb\u8df3\u8f6c\u7684\u7c7b\u578b\uff1a").
                append(adType).append("  \u70b9\u51fb\u8df3\u8f6c\u7684\u94fe\u63a5\uff1a").append(adSrc).append("  \u6301\u7eed\u65f6\u95f4\uff1a").append(keepTime);
        UrlTracker.logVerbose(sb.toString());
    }

}
