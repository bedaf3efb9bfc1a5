/*
 * Serializable page of template images: timestamp holds the paging cursor and templates holds the
 * items. The list getter never returns null.
 */
package com.cyvatro.android.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸、身体、面具和滤镜模板列表的bean
 */
public class FaceFilterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 下一页的时间戳，<= 0 表示没有更多 */
	public long timestamp = 0;
	public List<FaceImage> templates = new ArrayList<FaceImage>();

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * A null list, for example after setTemplates(null), is replaced by a stored empty list.
	 */
	public List<FaceImage> getTemplates() {
		if (templates == null) {
			templates = new ArrayList<FaceImage>();
		}
		return templates;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show through this
	 * bean.
	 */
	public void setTemplates(List<FaceImage> templates) {
		this.templates = templates;
	}

	/** 一个模板 */
	public static class FaceImage implements Serializable {

		private static final long serialVersionUID = 1L;

		public long id;
		public String url = "";

		public long getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}
	}
}
