/*
 * Holds one face image's id, URLs, size, format, and local and favorite state, so it can travel
 * between Android components as a Parcelable or be saved through Java serialization. Public fields
 * and getter/setter pairs expose the same state. The Parcel constructor and writeToParcel must
 * handle the fields in exactly the same order and with the same types. CREATOR connects them so
 * the framework, or a typed list, can rebuild instances.
 */
package com.cyvatro.android.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvatro.android.base.BaseBean;

import java.io.Serializable;

/**
 * 图片的bean
 */
public class FaceImageBean extends BaseBean implements Parcelable, Serializable {
	private static final long serialVersionUID = 7012755116273927419L;
	/**
	 * A value of -1 marks an id, width or height that has not been set; the Parcel constructor
	 * overwrites these defaults.
	 */
	public long id = -1;

	public String url = "";

	public String image_url_without_text = "";

	public int width = -1;

	public int height = -1;

	public String image_format = "";

	public boolean favorited = false;

	public boolean isLocal = false;

	private long favorite_id = 0;

	public String face_local_path = "";

	private long image_id = 0;

	public long getImage_id() {
		return image_id;
	}

	public void setImage_id(long image_id) {
		this.image_id = image_id;
	}

	public long getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(long favorite_id) {
		this.favorite_id = favorite_id;
	}

	public FaceImageBean() {
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImage_format() {
		return image_format;
	}

	public void setImage_format(String image_format) {
		this.image_format = image_format;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	@Override
	public boolean equals(Object o) {
		// Only the url strings are compared when this bean's text-free URL is null or empty. For
		// example, two beans with url "a" are equal here even if only the other one has a
		// text-free URL. Otherwise both URLs must match.
		if (o instanceof FaceImageBean) {
			FaceImageBean faceImage = (FaceImageBean) o;
			if (!TextUtils.isEmpty(getImage_url_without_text()))
				return getUrl().equals(faceImage.getUrl())
						&& getImage_url_without_text().equals(
								faceImage.getImage_url_without_text());
			else
				return getUrl().equals(faceImage.getUrl());
		}
		return false;
	}

	// ---------------------Parcelable Start-----------------------//
	protected FaceImageBean(Parcel in) {
		// Reads follow exactly the order in which writeToParcel writes. A field added to only one
		// side makes every later read come from the wrong position.
		id = in.readLong();
		url = in.readString();
		image_url_without_text = in.readString();
		width = in.readInt();
		height = in.readInt();
		image_format = in.readString();
		// Booleans are stored as one byte, 1 for true and 0 for false, to match the writeByte
		// calls below.
		isLocal = in.readByte() != 0;
		favorited = in.readByte() != 0;
		favorite_id = in.readLong();
		face_local_path = in.readString();
		image_id = in.readLong();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(url);
		dest.writeString(image_url_without_text);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(image_format);
		dest.writeByte((byte) (isLocal ? 1 : 0));
		dest.writeByte((byte) (favorited ? 1 : 0));
		dest.writeLong(favorite_id);
		dest.writeString(face_local_path);
		dest.writeLong(image_id);
	}

	/**
	 * FaceListBean's Parcel constructor also uses this to rebuild each image in its typed list.
	 */
	public static final Creator<FaceImageBean> CREATOR = new Creator<FaceImageBean>() {
		@Override
		public FaceImageBean createFromParcel(Parcel in) {
			return new FaceImageBean(in);
		}

		@Override
		public FaceImageBean[] newArray(int size) {
			return new FaceImageBean[size];
		}
	};

}
