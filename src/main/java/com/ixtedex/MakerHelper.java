/*
 * Holds shared static state for making and publishing: type codes for each maker, plus the bitmap,
 * title, MakerInfo, template id and preview data that screens and MakerAsyncTask read and write.
 */
package com.ixtedex;

import android.graphics.Bitmap;

import com.sky.manhua.entity.MakerInfo;

public class MakerHelper {
	public static final int MAKER_MANHUA  = 19; //漫画
	public static final int MAKER_FACE    = 1141; //表情
	public static final int MAKER_BAOZOUTI = 1132; //爆走体
	public static final int MAKER_NAOCAN = 295; //脑残笑话
	public static final int MAKER_TUCAO   = 28;	//吐槽
	public static final int MAKER_CHAT = 1151; //聊天
	public static final int MAKER_WEB = 9; // 网页
	public static final int MAKER_UPLOAD_PIC = 1152; // 本地图片上传
	public static final int MAKER_UPLOAD_VIDEO = 1153; // 本地视频上传
	
	public static Bitmap mPublishBitmap = null;
	public static String mPublishTitle = "";
	public static MakerInfo makerInfo = new MakerInfo();
	
	/**
	 * Sent as template_id by MakerAsyncTask.upload; 0 until set.
	 */
	public static long templateId = 0;
	
	// 漫画预览参数
	public static MakerPreviewData makerPreviewData = new MakerPreviewData();
	
}
