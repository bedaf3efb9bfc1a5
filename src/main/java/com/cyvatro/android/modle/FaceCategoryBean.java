/*
 * Serializable face category list decoded from server data: a version, a timestamp and categories,
 * each with an id, a name, an icon url and preview images. Both list getters swap a null list for
 * an empty one, so callers can iterate without null checks.
 */
package com.cyvatro.android.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情分类列表的bean
 */
public class FaceCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long version = 0;
	public long timestamp = 0;
	public List<Category> categories = new ArrayList<Category>();

	public long getVersion() {
		return version;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<Category> getCategories() {
		// A decoder or caller can leave the list null; the getter then stores a new empty list, so
		// repeated calls return the same list.
		if (categories == null) {
			categories = new ArrayList<Category>();
		}
		return categories;
	}

	/** 一个分类：名称、图标和几张预览图 */
	public static class Category implements Serializable {

		private static final long serialVersionUID = 1L;

		public int id;
		public String name = "";
		public String url = "";
		public List<FaceImageBean> images = new ArrayList<FaceImageBean>();

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Same null guard as getCategories: this getter never returns null.
		 */
		public List<FaceImageBean> getImages() {
			if (images == null) {
				images = new ArrayList<FaceImageBean>();
			}
			return images;
		}
	}
}
