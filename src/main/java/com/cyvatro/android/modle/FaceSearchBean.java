/*
 * Holds a list of face images, a timestamp that defaults to 1, and a random flag; it supports Java
 * serialization.
 */
package com.cyvatro.android.modle;

import com.cyvatro.android.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceSearchBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -3233906004586858883L;
	/** 图片列表 */
	public List<FaceImageBean> images = new ArrayList<FaceImageBean>();
	/** 时间戳 */
	public long timestamp = 1;
	public boolean random;

	public List<FaceImageBean> getImages() {
		return images;
	}
}
