package com.sky.manhua.entity;

/**
 * 已发布的本地作品：id、文件名、文件路径、发布日期。
 */
public class Work {
	public final long id;
	public final String name;
	public final String path;
	public final String date;

	public Work(long id, String name, String path, String date) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.date = date;
	}
}
