package com.sky.manhua.entity;

/**
 * 作品审核进度中的一条记录：内容与时间。
 */
public class ArticleStatus {
	private final String content;
	private final String date;

	public ArticleStatus(String content, String date) {
		this.content = content;
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
