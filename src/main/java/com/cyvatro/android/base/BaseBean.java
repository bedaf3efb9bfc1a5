package com.cyvatro.android.base;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 数据 bean 的基类
 */
public class BaseBean {

	/** 把 json 转成 bean，无法解析时返回 null */
	public static <T> T gsonToBean(String json, Class<T> clazz) {
		try {
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
