/*
 * Process-wide mutable state shared by the maker screens: a default bitmap and text, the maker
 * info and template id that PicUploadTask reads into its upload form, shared preview data, and
 * integer codes for maker types.
 */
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
    public static final int MAKER_MANHUA = 19;
    public static final int MAKER_BAOZOUTI = 1132;
    public static final int MAKER_TUCAO = 28;
    public static final int MAKER_NAOCAN = 295;
    public static final int MAKER_FACE = 1141;
    public static final int MAKER_CHAT = 1151;
    public static final int MAKER_UPLOAD_PIC = 1152;
    public static final int MAKER_UPLOAD_VIDEO = 1153;
    public static final int MAKER_WEB = 9;
}
