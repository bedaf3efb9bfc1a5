package com.sky.manhua.entity;

/**
 * 制作器作品的接口地址。
 */
public class MUrl {
	public static final String API_BASE_URL = "http://api.comics.example/api/v1/";

	/** 上传某类制作器作品的图片（multipart） */
	public static String getNewImageUploadUrl(int makerType) {
		return API_BASE_URL + "groups/" + makerType + "/articles";
	}
}
