/*
 * Serializable list of face images with a string version. Each image carries an id, a url, an
 * image_url_without_text url, a size, a format and an isLocal flag, and the list getter never
 * returns null.
 */
package com.cyvatro.android.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版表情列表的bean，缓存收藏和分类详情时使用
 */
public class FaceDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String version = "0";

	public List<image> images = new ArrayList<image>();

	/**
	 * A null list is replaced by a stored empty one, so later calls return the same list.
	 */
	public List<image> getImages() {
		if (images == null) {
			images = new ArrayList<image>();
		}
		return images;
	}

	/** 一张图片 */
	public static class image implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A freshly built image carries -1 for id, width and height and empty strings for its text
		 * fields until data is assigned.
		 */
		public int id = -1;
		public String url = "";
		public String image_url_without_text = "";
		public int width = -1;
		public int height = -1;
		public String image_format = "";
		/**
		 * Only setIsLocal changes this flag inside this class.
		 */
		public boolean isLocal = false;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImage_url_without_text() {
			return image_url_without_text;
		}

		public void setImage_url_without_text(String image_url_without_text) {
			this.image_url_without_text = image_url_without_text;
		}

		public boolean isLocal() {
			return isLocal;
		}

		public void setIsLocal(boolean isLocal) {
			this.isLocal = isLocal;
		}
	}
}
