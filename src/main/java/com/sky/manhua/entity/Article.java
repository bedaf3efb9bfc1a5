package com.sky.manhua.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一篇作品（文章）：id 与审核状态，在页面之间以 Parcelable 传递。
 */
public class Article implements Parcelable {
	private long id;
	private String status;

	public Article() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(status);
	}

	public static final Creator<Article> CREATOR = new Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel in) {
			Article a = new Article();
			a.id = in.readLong();
			a.status = in.readString();
			return a;
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};
}
