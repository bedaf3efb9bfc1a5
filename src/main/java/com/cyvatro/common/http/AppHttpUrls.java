/*
 * Holds the fixed service endpoints the app requests: the category list, one category's images,
 * background templates, text templates and a test list of templates. The category detail value
 * ends in a query parameter, so callers append the id.
 */
package com.cyvatro.common.http;

public class AppHttpUrls {

	/** 获取分类列表 */
	public static final String GET_CATEGORY_URL = "http://api.facemaker.example/categories";
	/** 获取分类详情 */
	public static final String GET_CATEGORY_DETAIL_URL = "http://api.facemaker.example/images?category_id=";
	
	/** 获取背景列表 */
	public static final String GET_FACE_BG = "http://api.facemaker.example/image_templates";
	/** 获取文字模板列表 */
	public static final String GET_SELECT_IMAGE = "http://api.facemaker.example/text_templates";
	
	/**
	 * Test list of background templates, kept apart from the regular one.
	 */
	public static final String GET_TEST_FACE_BG = "http://api.facemaker.example/test_image_templates";
}
