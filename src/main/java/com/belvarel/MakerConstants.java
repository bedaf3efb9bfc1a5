package com.belvarel;

import android.graphics.Bitmap;

import com.ixtedex.MakerPreviewData;
import com.sky.manhua.entity.MakerInfo;

public class MakerConstants
{

    public static Bitmap defaultBitmap = null;
    public static String defaultText = "";
    public static MakerInfo makerInfo = new MakerInfo();
    public static long templateId = 0;

    public static MakerPreviewData sharedState = new MakerPreviewData();
    public static final int TYPE_19 = 19;
    public static final int TYPE_1132 = 1132;
    public static final int TYPE_28 = 28;
    public static final int TYPE_295 = 295;
    public static final int TYPE_1141 = 1141;
    public static final int TYPE_1151 = 1151;
    public static final int TYPE_1152 = 1152;
    public static final int TYPE_1153 = 1153;
    public static final int TYPE_9 = 9;
}
