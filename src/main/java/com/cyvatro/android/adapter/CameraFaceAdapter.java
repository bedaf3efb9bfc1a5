package com.cyvatro.android.adapter;

import android.content.Context;

import com.cyvatro.android.modle.FaceFilterBean;
import com.belsavio.expression.R;

import java.util.List;

/**
 * 拍照界面的脸：第一个是拍照，第二个是相册，后面是脸的模板
 */
public class CameraFaceAdapter extends CameraFilterAdapter {

	public CameraFaceAdapter(List<FaceFilterBean.FaceImage> data, Context ctx) {
		super(data, ctx, R.string.views_face_camera, R.string.views_face_gallery);
	}
}
