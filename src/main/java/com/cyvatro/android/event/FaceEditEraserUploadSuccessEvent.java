package com.cyvatro.android.event;

/**
 * 橡皮擦处理后的图片上传成功：本地路径和上传后的地址
 */
public class FaceEditEraserUploadSuccessEvent {

	public final String filePath;
	public final String url;

	public FaceEditEraserUploadSuccessEvent(String filePath, String url) {
		this.filePath = filePath;
		this.url = url;
	}
}
