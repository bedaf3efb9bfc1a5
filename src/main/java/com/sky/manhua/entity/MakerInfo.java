package com.sky.manhua.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 制作器作品的制作信息：作品里的文字（按图层的 hashCode 记），上传时以 JSON 文本附上。
 */
public class MakerInfo {
	private final HashMap<Integer, TextInfo> textHashMap = new HashMap<Integer, TextInfo>();

	public HashMap<Integer, TextInfo> getTextHashMap() {
		return textHashMap;
	}

	public String toJsonString() {
		JSONArray texts = new JSONArray();
		try {
			for (Map.Entry<Integer, TextInfo> e : textHashMap.entrySet()) {
				texts.put(new JSONObject().put("color", e.getValue().color).put("content", e.getValue().content));
			}
			return new JSONObject().put("texts", texts).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
