/*
 * Holds a version number, a timestamp and a list of FaceImageBean items, and it parcels the list
 * as a typed list of FaceImageBean. convertFromOldBean replaces this list with new beans copied
 * from a FaceDetail and parses its string version. convertToOldBean builds a fresh FaceDetail from
 * the current list and version.
 */
package com.cyvatro.android.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvatro.android.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表的bean
 */
public class FaceListBean extends BaseBean implements Parcelable, Serializable {

	private static final long serialVersionUID = -896496145861363840L;
	/** 返回数据的版本号 */
	public long version = 0;
	/** 时间戳 */
	public long timestamp = 0;
	/** 图片列表 */
	public ArrayList<FaceImageBean> images = new ArrayList<FaceImageBean>();

	public FaceListBean() {
	}

	public ArrayList<FaceImageBean> getImages() {
		return images;
	}

	public void setImages(ArrayList<FaceImageBean> images) {
		this.images = images;
	}

	// ---------------------Parcelable Start-----------------------//
	protected FaceListBean(Parcel in) {
		// The order must match writeToParcel: version, timestamp, then the image list rebuilt
		// through FaceImageBean.CREATOR.
		version = in.readLong();
		timestamp = in.readLong();
		images = in.createTypedArrayList(FaceImageBean.CREATOR);
	}

	public static final Creator<FaceListBean> CREATOR = new Creator<FaceListBean>() {
		@Override
		public FaceListBean createFromParcel(Parcel in) {
			return new FaceListBean(in);
		}

		@Override
		public FaceListBean[] newArray(int size) {
			return new FaceListBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(version);
		dest.writeLong(timestamp);
		dest.writeTypedList(images);
	}

	/** 将原来的FaceDetail数据转为新的FaceListBean */
	public void convertFromOldBean(FaceDetail faceDetail) {
		if (faceDetail != null) {
			try {
				// If parsing throws, for example for "abc" or null, the stack trace is printed and
				// version keeps its previous value while the images are still copied.
				version = Integer.valueOf(faceDetail.version);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is emptied first, so it ends up holding only the old images. The favorite
			// id, favorited flag, local path and image id of the new beans stay at their defaults.
			images.clear();
			List<FaceDetail.image> oldImages = faceDetail.getImages();
			for (FaceDetail.image image : oldImages) {
				FaceImageBean faceImageBean = new FaceImageBean();
				faceImageBean.id = image.id;
				faceImageBean.url = image.url;
				faceImageBean.image_url_without_text = image.image_url_without_text;
				faceImageBean.width = image.width;
				faceImageBean.height = image.height;
				faceImageBean.image_format = image.image_format;
				faceImageBean.isLocal = image.isLocal;
				this.images.add(faceImageBean);
			}
		}
	}

	/** 将FaceListBean 数据转化为原来的FaceDetail bean */
	public FaceDetail convertToOldBean() {
		FaceDetail faceDetail = new FaceDetail();
		try {
			// The long version becomes its decimal string, so 12 becomes "12", which
			// convertFromOldBean can parse back.
			faceDetail.version = String.valueOf(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (FaceImageBean faceImage : images) {
			FaceDetail.image image = new FaceDetail.image();
			try {
				// The cast keeps only the low 32 bits, so 4294967297 becomes 1. The cast itself
				// never throws.
				image.id = (int) faceImage.id;
			} catch (Exception e) {
				e.printStackTrace();
			}
			image.url = faceImage.url;
			image.image_url_without_text = faceImage.image_url_without_text;
			image.width = faceImage.width;
			image.height = faceImage.height;
			image.image_format = faceImage.image_format;
			image.isLocal = faceImage.isLocal;
			faceDetail.images.add(image);
		}
		return faceDetail;
	}

}
