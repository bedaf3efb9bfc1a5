package com.cyvatro.android.event;

import com.cyvatro.android.modle.FaceImageBean;

/**
 * 制作的表情上传成功
 */
public class FaceEditUploadSuccessEvent {

	public final FaceImageBean faceImageBean;

	public FaceEditUploadSuccessEvent(FaceImageBean faceImageBean) {
		this.faceImageBean = faceImageBean;
	}
}
