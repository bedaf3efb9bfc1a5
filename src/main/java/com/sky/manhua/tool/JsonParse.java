/*
 * Turns maker API responses into lists. An upload answer becomes [id, picture URL], and a work's
 * status events become ArticleStatus entries in array order. Both parsers return null instead of
 * throwing on bad input.
 */
package com.sky.manhua.tool;

import com.sky.manhua.entity.ArticleStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析制作器接口的应答。
 */
public class JsonParse {

	/**
	 * 作品上传的应答 {"article":{"id","picture_url"}}：返回 [id, 图片地址]；失败（含 {"error"}）返回 null。
	 */
	public static ArrayList<String> parseMakerUploadPicUrl(String json) {
		try {
			JSONObject article = new JSONObject(json).optJSONObject("article");
			// A missing article, a missing id, or an absent or empty picture_url (optString gives
			// "") all mean failure. An error response has no article object at all.
			if (article == null || !article.has("id") || article.optString("picture_url").isEmpty()) {
				return null;
			}
			ArrayList<String> result = new ArrayList<String>();
			result.add(article.getString("id"));
			result.add(article.getString("picture_url"));
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 作品审核进度 {"events":[{"content","created_at"}]}，按时间先后；无法解析时返回 null。
	 */
	public static ArrayList<ArticleStatus> parseArticleStatus(String json) {
		try {
			// A missing events array makes getJSONArray throw, so the whole result is null.
			JSONArray events = new JSONObject(json).getJSONArray("events");
			ArrayList<ArticleStatus> result = new ArrayList<ArticleStatus>();
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				// Missing fields become empty strings rather than nulls, so each event still
				// produces an entry.
				result.add(new ArticleStatus(e.optString("content"), e.optString("created_at")));
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
