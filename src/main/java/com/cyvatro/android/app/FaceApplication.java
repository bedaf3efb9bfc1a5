package com.cyvatro.android.app;

import android.app.Application;

import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.utils.VolleyRequestHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用入口：图片加载器、网络请求和广场数据
 */
public class FaceApplication extends Application {

	private static FaceApplication sInstance;

	private VolleyRequestHelper mRequestHelper;

	/** 广场瀑布流的数据，分享页翻页用 */
	private ArrayList<FaceImageBean> mSquareData;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mRequestHelper = new VolleyRequestHelper(this);
		File imageCache = new File(getCacheDir(), "images");
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(imageCache))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static FaceApplication getContext() {
		return sInstance;
	}

	public static ImageLoader getUVImageLoader() {
		return ImageLoader.getInstance();
	}

	public VolleyRequestHelper getAppRequestHelper() {
		return mRequestHelper;
	}

	public void setSquareData(ArrayList<FaceImageBean> data) {
		mSquareData = data;
	}

	public ArrayList<FaceImageBean> getSquareData() {
		return mSquareData;
	}

	public void clearSquareData() {
		mSquareData = null;
	}

	/** 屏幕高度 */
	public int getHeith() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
