/*
 * Holds the saved state of one sticker layer: four corner points stored as fractions of the
 * background width, plus either text and a packed ARGB color, or an id, image URL, bitmap and
 * mirror flag. Each constructor fixes the type: the text constructors set TYPE_TEXT, the prop
 * constructors TYPE_PROPS, and the three-argument one TYPE_TEMPLATE, which leaves every corner at
 * zero. The geometry methods turn corners 1 and 2 back into pixels by multiplying by a width, then
 * derive the translation, scale and rotation that Sticker replays on its matrix.
 */
package com.cyvatro.android.views.sticker;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvatro.android.utils.log.MLog;

public class RawDataBean {
    public static int TYPE_TEMPLATE = 0;//底图模式
    public static int TYPE_PROPS = 1;//道具贴图模式
    public static int TYPE_TEXT = 2;//文本模式

    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left, as Sticker.creatRawData
     * writes them; y is divided by the background width too, not by its height.
     */
    private float x1 = 0,y1 = 0,x2 = 0,y2 = 0,x3 = 0,y3 = 0,x4 = 0,y4 = 0;
    /**
     * -1 marks "no type", but every constructor overwrites it.
     */
    private int type = -1;
    private String text="";
    private int text_color=0;
    private long id = 0;
    private String img_url = "";
    private Bitmap bitmap;
    private boolean isMirror=false;

    public RawDataBean(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, String text, int text_color) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.x4 = x4;
        this.y4 = y4;
        this.type = TYPE_TEXT;
        this.text = text;
        this.text_color = text_color;
    }

    public RawDataBean(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, long id, String img_url, Bitmap bitmap,boolean isMirror) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.x4 = x4;
        this.y4 = y4;
        this.type = TYPE_PROPS;
        this.id = id;
        this.img_url = img_url;
        this.bitmap = bitmap;
        this.isMirror=isMirror;
    }

    /** 旧数据的贴纸（res_file） */
    public RawDataBean(long id, String img_url, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        // Older data carries no mirror flag, so it is restored unmirrored.
        this(id, img_url, false, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    /** JSON 恢复的贴纸 */
    public RawDataBean(long id, String img_url, boolean isMirror, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        // Doubles are narrowed to float; no bitmap is known at this point, so it is passed as
        // null.
        this((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4, id, img_url, null, isMirror);
    }

    /** JSON 恢复的文字，text_color 为 #AARRGGBB */
    public RawDataBean(String text, String text_color, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        // Color.parseColor turns "#AARRGGBB" into a packed int and throws IllegalArgumentException
        // on a string it cannot parse.
        this((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4, text, Color.parseColor(text_color));
    }

    public RawDataBean(long id ,String img_url, Bitmap bitmap) {
        this.type = TYPE_TEMPLATE;
        this.id = id;
        this.img_url = img_url;
        this.bitmap = bitmap;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    public float getX3() {
        return x3;
    }

    public float getY3() {
        return y3;
    }

    public float getX4() {
        return x4;
    }

    public float getY4() {
        return y4;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getText_color() {
        return text_color;
    }

    public String getText_color16() {
        String colorstr = "";
        if (type == TYPE_TEXT) {
            // Integer.toHexString omits leading zeros, so Color.BLACK (0xFF000000) gives
            // "#FF000000" but an alpha below 0x10 yields fewer than eight digits; types other than
            // text return "".
            colorstr = "#" + Integer.toHexString(text_color);
            colorstr =colorstr.toUpperCase();
            MLog.e("text_color:"+text_color+"  colorstr:"+colorstr);
        }

        return colorstr;
    }

    public long getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public String getImg_url() {
        return img_url;
    }


    //X Y偏移
    public float getTranslatex(int bgWidth){
        // The fraction times the width gives pixels: x1 = 0.25 with bgWidth 1080 gives 270.
        return x1*bgWidth ;
    }
    public float getTranslatey(int bgWidth){
        return y1*bgWidth ;
    }

    //旋转和缩放
    public float getScale(int oldWidth,int bgWidth) {
        // Length of the top edge in pixels divided by the unscaled content width; e.g. corners
        // (0.1,0.1) and (0.6,0.1) at bgWidth 1000 give 500 px, and with oldWidth 250 the scale is
        // 2.0; oldWidth 0 gives infinity or NaN.
        double distence = Math.sqrt((((y2 * bgWidth) - (y1 * bgWidth)) * ((y2 * bgWidth) - (y1 * bgWidth))) + (((x2 * bgWidth) - (x1 * bgWidth)) * ((x2 * bgWidth) - (x1 * bgWidth))));
        return (float) (distence/oldWidth);
    }

    public float getDegrees(int bgWidth){
        // Angle of the top edge, from -180 to 180 degrees; multiplying both deltas by a positive
        // width leaves the angle unchanged, so (0,0) to (0.1,0.1) gives 45.
        return (float) Math.toDegrees(Math.atan2(y2 * bgWidth - y1 * bgWidth, x2 * bgWidth - x1 * bgWidth));
    }
}
