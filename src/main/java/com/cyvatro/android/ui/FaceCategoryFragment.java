/*
 * Shows a paged list of emoticon categories from the categories API, seeded from an ACache disk
 * entry. onActivityCreated reads the cached FaceCategoryBean, sends a request with timestamp 0,
 * and binds FaceCategoryAdapter to the cached bean's own category list; later responses replace or
 * extend that same list. A timestamp of 0 means refresh from the start, and the timestamp returned
 * by each response is sent back when the list is scrolled to its end, until an empty page clears
 * hasMore. Rows show an icon, a title and three previews; gif previews are downloaded to external
 * storage and decoded off the UI thread.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.base.BaseFragment;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.download.DownloadManager;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.modle.FaceCategoryBean;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.views.MSGView;
import com.cyvatro.api.ApiUrls;
import com.google.gson.Gson;
import com.belsavio.expression.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FaceCategoryFragment extends BaseFragment {

	/**
	 * ACache key under which the first page from a refresh is stored and read back on start.
	 */
	public final static String CATEGORY_DATA = "category_data_new";

	/**
	 * Extras keys read by FaceDetailActivity when a category row is clicked.
	 */
	public final static String CATEGORY_NAME = "category_name";
	public final static String CATEGORY_ID = "category_id";

	/**
	 * Kept across onCreateView calls so the inflated view and its list state are reused.
	 */
	private View rootView;

	Activity act;

	private ListView mListView;
	SwipeRefreshLayout mRefreshLayout;
	LinearLayout mLoadMoreView;
	MSGView msgView;
	/**
	 * The adapter is given this bean's category list itself, so clear/addAll on it change what the
	 * list shows.
	 */
	FaceCategoryBean mAllData = new FaceCategoryBean();
	/**
	 * Version of the cached data; a refresh whose version equals it leaves the list and cache
	 * untouched.
	 */
	long mCurrentVersion = 0;
	private ACache mCache;
	FaceCategoryAdapter mAdapter;
	/**
	 * True while a request is in flight; it stops scroll-triggered paging from sending a second
	 * request.
	 */
	boolean isLoading = false;
	/**
	 * Paging cursor: 0 marks the next response as a refresh, otherwise it is the timestamp
	 * returned by the last page.
	 */
	long mTimestamp = 0;
	/**
	 * Cleared by any response with no categories; set again by a refresh that returns categories.
	 */
	boolean hasMore = true;

	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			act = getActivity();
			rootView = inflater.inflate(R.layout.face_category_fragment, container, false);
		} else {
			// A view that still has a parent cannot be added to another, so the reused root is
			// detached first.
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Request helper used by getNetData for every fetch.
		mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
		initViews();
		mCache = ACache.get(act);
		// getCacheData returns an empty bean when nothing is cached, so later code can read its
		// category list directly.
		mAllData = getCacheData();
		if (mAllData == null){
			msgView.show_empty();
		}else {
			// With cached categories the loading view is hidden at once; with none it stays until
			// a response arrives.
			if (mAllData.getCategories().size() > 0) {
				msgView.dismiss();
			}
			mCurrentVersion = mAllData.getVersion();
		}
		// mAdapter is created after this call, but the response listener uses it, so this relies
		// on the response arriving after this method returns.
		getNetData(0);
		mAdapter = new FaceCategoryAdapter(act, mAllData.getCategories(), mListView);
		mListView.setAdapter(mAdapter);
	}

	private void initViews() {
		msgView = (MSGView) rootView.findViewById(R.id.msg_view);
		// Retry starts again from timestamp 0, i.e. a full refresh.
		msgView.setErrorClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNetData(0);
			}
		});
		msgView.showLoading();

		// Footer stays hidden until a load-more request is under way.
		mLoadMoreView = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.foot_load_more, null);
		mLoadMoreView.setVisibility(View.GONE);
		mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
		mRefreshLayout.setColorSchemeResources(R.color.light_gray);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getNetData(0);
			}
		});
		mListView = (ListView) rootView.findViewById(R.id.category_list);
		// The footer counts as the last list position, which the scroll check below relies on.
		mListView.addFooterView(mLoadMoreView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Guards clicks on the footer, whose position equals the number of categories.
				if (i < mAllData.getCategories().size()) {
					FaceCategoryBean.Category category = mAllData.getCategories().get(i);
					if (category != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt(CATEGORY_ID, category.getId());
						bundle.putString(CATEGORY_NAME, category.getName());
						intent.putExtras(bundle);
						intent.setClass(act, FaceDetailActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Fires when scrolling stops with the last position visible; e.g. 20
					// categories plus the footer give a count of 21, so position 20 must be
					// visible.
					if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
						if (hasMore) {
							if (!isLoading) {
								getNetData(mTimestamp);
							}
						} else {
							mLoadMoreView.setVisibility(View.GONE);
							Toast.makeText(act, "没有更多了", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	final void getNetData(long timestamp) {
		isLoading = true;
		// A zero argument resets the cursor, turning this call into a refresh whatever page was
		// loaded before.
		if (timestamp == 0) {
			mTimestamp = 0;
		}
		// 下拉刷新的时候 不显示底部加载更多 (每次刷新都从时间戳为零刷新)
		if (mTimestamp == 0) {
			mLoadMoreView.setVisibility(View.GONE);
		} else {
			mLoadMoreView.setVisibility(View.VISIBLE);
		}

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				mLoadMoreView.setVisibility(View.GONE);
				isLoading = false;
				if (jsonObject != null) {
					String json = jsonObject.toString();
					Gson gson = new Gson();
					FaceCategoryBean bean = gson.fromJson(json, FaceCategoryBean.class);
					// An empty page marks the end of paging and leaves the list unchanged.
					if (bean.getCategories().size() > 0) {
						// 下拉刷新
						if (mTimestamp == 0) {
							// The cursor is taken from the response before the version check, so
							// paging continues even when the list is not replaced.
							mTimestamp = bean.getTimestamp();
							hasMore = true;
							// A first page with the same version as the cached data is treated as
							// unchanged and neither redrawn nor cached.
							if (bean.getVersion() != mCurrentVersion) {
								mAllData.getCategories().clear();
								mAllData.getCategories().addAll(bean.getCategories());
								mAdapter.setData(mAllData.getCategories());
								// 缓存下拉刷新的数据
								cacheData(mAllData);
							}
						} else {
							// 加载更多
							mTimestamp = bean.getTimestamp();
							// Load-more appends to the shared list, so rows already shown keep
							// their positions.
							mAllData.getCategories().addAll(bean.getCategories());
							mAdapter.setData(mAllData.getCategories());
						}
						msgView.dismiss();
					} else {
						hasMore = false;
					}
				} else {
					if (mAllData == null) {
						msgView.show_error();
					} else {
						msgView.dismiss();
					}
				}
				// Runs for every successful response, so the pull-to-refresh spinner always stops.
				mRefreshLayout.setRefreshing(false);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoadMoreView.setVisibility(View.GONE);
				isLoading = false;
				mRefreshLayout.setRefreshing(false);
				if (mAllData == null) {
					msgView.show_error();
				} else {
					msgView.dismiss();
				}
				Toast.makeText(act, "获取网络数据失败!", Toast.LENGTH_SHORT).show();
			}
		};
		// The timestamp is appended straight after CATEGORIES_URL, so that constant must already
		// end with the query separator.
		String url = ApiUrls.CATEGORIES_URL + "timestamp=" + timestamp;
		// 15000 ms timeout for this request.
		mRequestHelper.getJSONObject4GetWithHeader(act, url, 15000, false, listener, errorListener);
	}

	final void cacheData(FaceCategoryBean data) {
		if (mAllData != null) {
			// Called only on the refresh path, so the cache holds the first page from the latest
			// refresh that changed the version.
			mCache.put(CATEGORY_DATA, data);
		}
	}

	private FaceCategoryBean getCacheData() {
		// Reads the object stored by cacheData and casts it back; a missing entry becomes a fresh
		// empty bean.
		FaceCategoryBean cacheObj = (FaceCategoryBean) mCache.getAsObject(CATEGORY_DATA);
		if (cacheObj == null) {
			cacheObj = new FaceCategoryBean();
		}
		return cacheObj;
	}

	class FaceCategoryAdapter extends BaseAdapter {

		private Activity mActivity;
		private List<FaceCategoryBean.Category> mData;
		private DownloadManager downloadManager;
		ListView mListView;

		private FaceCategoryAdapter(Activity activity, List<FaceCategoryBean.Category> data, ListView listView) {
			mActivity = activity;
			mData = data;
			mListView = listView;
			downloadManager = DownloadService.getDownloadManager(mActivity);
		}

		/**
		 * 更新列表
		 */
		final void setData(List<FaceCategoryBean.Category> data) {
			// Usually passed the same list instance it already holds; notifyDataSetChanged is what
			// makes the ListView redraw.
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			CategoryViewHolder holder;
			// Row views are built and sized once, then reused through the holder stored in the
			// tag.
			if (view == null) {
				holder = new CategoryViewHolder();
				view = View.inflate(act, R.layout.face_category_item, null);
				holder.categoryImage = (ImageView) view.findViewById(R.id.category_image);
				holder.categoryTitle = (TextView) view.findViewById(R.id.category_title);
				holder.img1 = (ImageView) view.findViewById(R.id.category_img1);
				holder.img2 = (ImageView) view.findViewById(R.id.category_img2);
				holder.img3 = (ImageView) view.findViewById(R.id.category_img3);
				ViewGroup.LayoutParams params = holder.categoryImage.getLayoutParams();
				// Three equal squares fill the width left after the icon and 35dp of spacing; e.g.
				// a 1080 px screen, a 240 px icon and 35dp at 105 px give (1080-240-105)/3 = 245
				// px.
				int viewSize = (GeneralTools.getScreenWidth(mActivity) - params.width - GeneralTools.dip2px(mActivity, 35.0F)) / 3;
				ViewGroup.LayoutParams params1 = holder.img1.getLayoutParams();
				params1.width = viewSize;
				params1.height = viewSize;
				holder.img1.setLayoutParams(params1);
				ViewGroup.LayoutParams params2 = holder.img2.getLayoutParams();
				params2.width = viewSize;
				params2.height = viewSize;
				holder.img2.setLayoutParams(params2);
				ViewGroup.LayoutParams params3 = holder.img3.getLayoutParams();
				params3.width = viewSize;
				params3.height = viewSize;
				holder.img3.setLayoutParams(params3);
				view.setTag(holder);
			} else {
				holder = (CategoryViewHolder) view.getTag();
			}
			if (i < mData.size()) {
				FaceCategoryBean.Category category = mData.get(i);
				BZImageLoader.showHttpImage(category.getUrl(), holder.categoryImage);
				holder.categoryTitle.setText(category.getName());
				List<FaceImageBean> images = category.getImages();
				// Previews are set only when a category has at least three images; otherwise the
				// three preview views are not touched.
				if (images != null && images.size() >= 3) {
					FaceImageBean bean = images.get(0);
					if (bean != null && bean.getImage_format() != null) {
						// Gifs go through loadGif, which does not receive the target view; it
						// finds the view later through the URL tag set below.
						if (bean.getImage_format().equals("gif")) {
							loadGif(bean.getUrl());
						} else {
							BZImageLoader.showHttpImage(bean.getUrl(), holder.img1);
						}
						// The URL tag lets loadGifFromPath locate this exact ImageView with
						// findViewWithTag once decoding ends.
						holder.img1.setTag(bean.getUrl());
					}
					FaceImageBean bean1 = images.get(1);
					if (bean1 != null && bean1.getImage_format() != null) {
						if (bean1.getImage_format().equals("gif")) {
							loadGif(bean1.getUrl());
						} else {
							BZImageLoader.showHttpImage(bean1.getUrl(), holder.img2);
						}
						holder.img2.setTag(bean1.getUrl());
					}
					FaceImageBean bean2 = images.get(2);
					if (bean2 != null && bean2.getImage_format() != null) {
						if (bean2.getImage_format().equals("gif")) {
							loadGif(bean2.getUrl());
						} else {
							BZImageLoader.showHttpImage(bean2.getUrl(), holder.img3);
						}
						holder.img3.setTag(bean2.getUrl());
					}
				}
			}
			return view;
		}

		class CategoryViewHolder {
			/**
			 * 分类图标
			 */
			private ImageView categoryImage;
			/**
			 * 分类标题
			 */
			private TextView categoryTitle;
			/**
			 * 分类包含的表情图片1
			 */
			private ImageView img1;
			/**
			 * 分类包含的表情图片2
			 */
			private ImageView img2;
			/**
			 * 分类包含的表情图片3
			 */
			private ImageView img3;
		}

		private void loadGif(String url) {
			// The cache file name is the URL's last 32 characters plus ".gif", so the URL must be
			// at least 32 characters long.
			String name = url.substring(url.length() - 32, url.length()) + ".gif";
			final File file = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH + name);
			final String urlToGo = url;
			// A file already in the cache is decoded at once; otherwise it is downloaded to that
			// path and decoded only on success, while a failed download leaves the view as it was.
			if (file.exists()) {
				loadGifFromPath(file.getAbsolutePath(), urlToGo);
			} else {
				try {
					// 下载gif到缓存文件
					downloadManager.addNewDownload(urlToGo,
							name,
							file.getAbsolutePath(), // 目标地址
							true,
							false,
							new RequestCallBack<File>() {
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									loadGifFromPath(file.getAbsolutePath(), urlToGo);
								}

								@Override
								public void onFailure(HttpException error, String msg) {

								}

								@Override
								public void onLoading(long bytesTotal, long bytesLoaded, boolean isUploading) {
									super.onLoading(bytesTotal, bytesLoaded, isUploading);
								}
							});
				} catch (DbException e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not addNewDownload throws, but only on the download path,
					// not when the file was cached.
					cacheImageGifSmall(url);
				}
			}
		}

		/**
		 * Decodes the gif on a background thread, yielding null on IOException, then applies the
		 * result on the UI thread.
		 */
		final void loadGifFromPath(final String path, final String url) {
			new AsyncTask<Object, Object, GifDrawable>() {

				@Override
				protected GifDrawable doInBackground(Object... objects) {
					GifDrawable gdrawable = null;
					try {
						gdrawable = new GifDrawable(path);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					return gdrawable;
				}

				@Override
				protected void onPostExecute(GifDrawable gifDrawable) {
					super.onPostExecute(gifDrawable);
					// Finds whichever view currently carries this URL as its tag; if none does,
					// for example because the row now shows other data, nothing is updated.
					View view = mListView.findViewWithTag(url);
					if (view != null) {
						// The found view is one of the preview images itself; findViewById on a
						// plain view returns only that view when its id matches, so just one of
						// these three is non-null.
						GifImageView img1 = (GifImageView) view.findViewById(R.id.category_img1);
						GifImageView img2 = (GifImageView) view.findViewById(R.id.category_img2);
						GifImageView img3 = (GifImageView) view.findViewById(R.id.category_img3);
						if (img1 != null) {
							if (gifDrawable != null) {
								img1.setImageDrawable(gifDrawable);
							} else {
								img1.setImageDrawable(null);
							}
						}
						if (img2 != null) {
							if (gifDrawable != null) {
								img2.setImageDrawable(gifDrawable);
							} else {
								img2.setImageDrawable(null);
							}
						}
						if (img3 != null) {
							if (gifDrawable != null) {
								img3.setImageDrawable(gifDrawable);
							} else {
								img3.setImageDrawable(null);
							}
						}
					}
				}
			}.execute();
		}

		/**
		 * 缓存Gif小图
		 */
		private void cacheImageGifSmall(String originUrl) {
			DisplayImageOptions  options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// Loads the URL with "-small" appended into Universal Image Loader's memory and disk
			// caches without showing it in any view; the listener only calls through to its
			// superclass.
			FaceApplication.getUVImageLoader().loadImage(originUrl + "-small", options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
		}
	}
}
