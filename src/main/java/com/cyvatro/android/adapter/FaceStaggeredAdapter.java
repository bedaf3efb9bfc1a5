/*
 * Shows a list of face images as a staggered grid of three columns, where each cell's height
 * follows the image's aspect ratio. onBindViewHolder sizes a cell, tags it with its URL, and
 * either passes a static image to BZImageLoader or sends a GIF to loadGif. loadGif reuses a file
 * on external storage or downloads one there, and loadGifFromPath then decodes it off the main
 * thread and finds the cell again by its URL tag. A tap stores the whole list in FaceApplication
 * and opens FaceShareActivity at the tapped position.
 */
package com.cyvatro.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.download.DownloadManager;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.ui.FaceShareActivity;
import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.GeneralTools;
import com.belsavio.expression.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class FaceStaggeredAdapter extends RecyclerView.Adapter<FaceStaggeredAdapter.ViewHolder> {

	public static final float PADDING = 2.5f;

	FaceListBean bean;
	Activity activity;
	/**
	 * The list is searched by URL tag once a GIF is decoded, so the result reaches whichever cell
	 * still carries that URL.
	 */
	RecyclerView recyclerView;

	private DownloadManager downloadManager;

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private GifImageView gif_iv;
		private View rootView;

		public ViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			gif_iv = (GifImageView) itemView.findViewById(R.id.face_gif_image);
		}
	}

	public FaceStaggeredAdapter(Activity activity, RecyclerView recyclerView,
			FaceListBean bean) {
		this.bean = bean;
		this.activity = activity;
		this.recyclerView = recyclerView;
		downloadManager = DownloadService.getDownloadManager(this.activity);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapteritem_staggered, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		FaceImageBean faceImage = bean.images.get(position);
		String url = faceImage.url;

		// 计算瀑布流宽高和瀑布流image的宽高
		float w = (activity.getResources().getDisplayMetrics().widthPixels - GeneralTools.dip2px(activity, 10 * 3)) / 3.0f + 0.5f;
		// w is the column width: the screen width minus GeneralTools.dip2px(activity, 30), split
		// three ways, plus 0.5 for rounding. With a 1080 px screen and 90 from dip2px, w = 990 / 3
		// + 0.5 = 330.5, and the height starts out square.
		float h = w;

		int bigImage_w = faceImage.width;
		int bigImage_h = faceImage.height;
		// Only a positive width and height scale the height by the image's ratio, which also
		// avoids dividing by zero. A 200 x 300 image gives 330.5 * 300 / 200 + 0.5 = 496.25, cut
		// to 496 below, while unknown sizes keep the square cell.
		if (bigImage_w > 0 && bigImage_h > 0) {
			h = w * bigImage_h / bigImage_w + 0.5f;
		}

		// 设置根视图瀑布流的大小
		RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) holder.rootView
				.getLayoutParams();
		// Only the height is fixed here; MATCH_PARENT leaves the width to the staggered column.
		p.width = RecyclerView.LayoutParams.MATCH_PARENT;
		p.height = (int) h;
		holder.rootView.setLayoutParams(p);

		// The URL tag is how loadGifFromPath finds this cell later, after the holder may have been
		// rebound to another image.
		holder.rootView.setTag(url);

		// 加载图片
		if ("gif".equals(faceImage.image_format)) {
			loadGif(url);
		} else {
			BZImageLoader.showHttpImage(url, holder.gif_iv);
		}

		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new listener is set on each bind, so the captured position always matches the
				// item currently bound.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				FaceApplication.getContext().setSquareData(bean.images); // 设置瀑布流分享不同表情数据

				bundle.putBoolean("from_image_square", true);

				bundle.putInt("item_detail_position", position); // 设置表情位置
				intent.putExtras(bundle);
				intent.setClass(activity, FaceShareActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
			}
		});
	}

	@Override
	public int getItemCount() {
		return bean.images.size();
	}

	private void cacheImageGifSmall(String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Loads the image under the URL with a "-small" suffix, cached in memory and on disk as
		// RGB_565. The listener only defers to its superclass, so nothing is displayed and the
		// call just fills the loader's caches.
		String keySmall = url + "-small";
		FaceApplication.getUVImageLoader().loadImage(keySmall, options,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
	}


	private void loadGif(final String url) {

		// The cache name is the last 32 characters of the URL plus ".gif", so URLs that share
		// those 32 characters share one file. A URL shorter than 32 characters makes substring
		// throw.
		String gifName = url.substring(url.length() - 32, url.length()) + ".gif";

		final File gifFile = new File(Environment.getExternalStorageDirectory(),
				GeneralTools.GIF_CACHE_PATH + gifName);
		// A file already on disk is decoded at once; otherwise it is downloaded to that same path
		// and decoded on success.
		if (gifFile.exists()) {
			loadGifFromPath(gifFile.getAbsolutePath(), url);
		} else {
			try {
				downloadManager.addNewDownload(url, gifName,
						gifFile.getAbsolutePath(), true, false,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {

								loadGifFromPath(gifFile.getAbsolutePath(), url);
							}


							// A failed download leaves the cell's current image as it is.
							@Override
							public void onFailure(HttpException error,
									String msg) {

							}


							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}
						});
			} catch (DbException e) {
				// A DbException while queuing is only printed, and the cell then gets no GIF from
				// this call.
				e.printStackTrace();
			} finally {
				// Runs whether or not queuing threw, but only on the download branch, not when the
				// file was already on disk.
				cacheImageGifSmall(url);
			}
		}
	}


	final void loadGifFromPath(final String path, final String url) {

		new AsyncTask<Object, Object, GifDrawable>() {

			@Override
			protected GifDrawable doInBackground(Object... params) {
				// Decoding runs on AsyncTask's background thread; an IOException leaves display
				// null, and the cell's image is then cleared.
				GifDrawable display = null;
				try {
					display = new GifDrawable(
							path);
				} catch (IOException e) {
					e.printStackTrace();
				}

				return display;
			}


			@Override
			protected void onPostExecute(GifDrawable display) {
				super.onPostExecute(display);
				// findViewWithTag returns the first view whose tag equals the URL. A cell rebound
				// to another image is therefore skipped, and if the same URL appears twice only
				// one cell is updated.
				View listItem = recyclerView.findViewWithTag(url);
				if (listItem != null) {
					GifImageView gifImageView = (GifImageView) listItem.findViewById(R.id.face_gif_image);
					if (gifImageView != null) {
						if (display != null)
							gifImageView.setImageDrawable(display);
						else
							gifImageView
									.setImageDrawable(null);
					}
				}
			}
		}.execute();
	}
}
