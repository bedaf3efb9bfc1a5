package com.cyvatro.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.download.DownloadManager;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.GeneralTools;
import com.belsavio.expression.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 三列表情格子：分类详情（FaceImageBean）和收藏（FaceDetail.image），gif 经下载管理缓存后播放
 */
public class FaceDetailAdapter extends BaseAdapter {

	private List<?> mData;
	private LayoutInflater mInflater;
	private DownloadManager mDownloadManager;
	private ViewGroup mGrid;
	private int mItemSize;

	public FaceDetailAdapter(Context ctx, List<FaceImageBean> data, ViewGroup grid) {
		init(ctx, data, DownloadService.getDownloadManager(ctx));
		mGrid = grid;
	}

	public FaceDetailAdapter(Context ctx, List<FaceDetail.image> data, DownloadManager downloadManager) {
		init(ctx, data, downloadManager);
	}

	private void init(Context ctx, List<?> data, DownloadManager downloadManager) {
		mData = data;
		mInflater = LayoutInflater.from(ctx);
		mDownloadManager = downloadManager;
		mItemSize = (GeneralTools.getScreenWidth(ctx) - GeneralTools.dip2px(ctx, 10 * 3)) / 3;
	}

	public void setData(List<FaceImageBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mGrid == null) {
			mGrid = parent;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.face_detail_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
		}
		GifImageView image = (GifImageView) convertView.findViewById(R.id.face_gif_image);
		Object item = mData.get(position);
		String url, format;
		boolean local;
		if (item instanceof FaceImageBean) {
			FaceImageBean bean = (FaceImageBean) item;
			url = bean.getUrl();
			format = bean.getImage_format();
			local = bean.isLocal();
		} else {
			FaceDetail.image bean = (FaceDetail.image) item;
			url = bean.getUrl();
			format = bean.image_format;
			local = bean.isLocal();
		}
		convertView.setTag(url);
		if (local) {
			BZImageLoader.showHttpImage("file://" + url, image);
		} else if ("gif".equals(format) && url.length() >= 32) {
			BZImageLoader.showHttpImage(url + "-small", image);
			loadGif(url);
		} else {
			BZImageLoader.showHttpImage(url, image);
		}
		return convertView;
	}

	private void loadGif(final String url) {
		String gifName = url.substring(url.length() - 32) + ".gif";
		final File gifFile = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH + gifName);
		if (gifFile.exists()) {
			showGif(gifFile.getAbsolutePath(), url);
			return;
		}
		try {
			mDownloadManager.addNewDownload(url, gifName, gifFile.getAbsolutePath(), true, false,
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							showGif(gifFile.getAbsolutePath(), url);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	final void showGif(final String path, final String url) {
		new AsyncTask<Object, Object, GifDrawable>() {
			@Override
			protected GifDrawable doInBackground(Object... params) {
				try {
					return new GifDrawable(path);
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(GifDrawable gif) {
				View item = mGrid == null ? null : mGrid.findViewWithTag(url);
				if (item != null && gif != null) {
					GifImageView image = (GifImageView) item.findViewById(R.id.face_gif_image);
					FaceApplication.getUVImageLoader().cancelDisplayTask(image);
					image.setImageDrawable(gif);
				}
			}
		}.execute();
	}
}
