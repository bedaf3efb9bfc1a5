/*
 * Shows two horizontal pickers, one for filter images and one for face stickers, and tells a
 * FaceFilterSelectListener which one the user picked. On construction each list is first filled
 * from a disk cache and then refreshed from a 20-item first page fetched over the network. Further
 * pages are requested when a list is scrolled to its end, keyed by the timestamp the previous page
 * returned. Picked images are loaded with the image loader before being passed on. The host must
 * set both listeners before the user taps, and should call onStop so the current first pages are
 * written back to the cache.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvatro.android.adapter.CameraFaceAdapter;
import com.cyvatro.android.adapter.CameraFilterAdapter;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.modle.FaceFilterBean.FaceImage;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.FaceFilterSelectListener;
import com.cyvatro.android.utils.VolleyRequestHelper;
import com.cyvatro.android.views.HorizontalListView.OnScrollStateChangedListener;
import com.belsavio.expression.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CameraFaceFilterView extends RelativeLayout implements
		OnClickListener {

	HorizontalListView mBcSelectList;
	HorizontalListView mFaceSelectList;
	CameraFilterAdapter mSelecterAdapter;
	CameraFaceAdapter mFaceAdatper;
	/**
	 * Backing lists for the two adapters: each page is appended to them, and the adapters are
	 * built over these same list objects.
	 */
	List<FaceImage> mFilterData = new ArrayList<FaceImage>();
	List<FaceImage> mFaceData = new ArrayList<FaceImage>();
	/**
	 * Whole first-page beans, kept only so they can be cached; pages loaded later are appended to
	 * the lists but not stored here.
	 */
	FaceFilterBean mAllFilterData = new FaceFilterBean();
	FaceFilterBean mAllFaceData = new FaceFilterBean();
	Context ctx;
	FaceFilterSelectListener listener;
	TextView mFilterMore, mFaceMore;
	private VolleyRequestHelper mRequestHelper;
	private static final String CAMERA_FACE_DATA = "camera_face_data";
	private static final String CAMERA_FILTER_DATA = "camera_filter_Data";

	/**
	 * Paging cursor from the last response; 0 means no page has arrived, and paging stays off
	 * until one does.
	 */
	long faceTimestamp = 0;
	/**
	 * Set while a next-page request is in flight, so repeated idle scroll events cannot send
	 * duplicate requests.
	 */
	boolean faceMoreLoading = false;
	long filterTimestamp = 0;
	boolean filterMoreLoading = false;

	private View filter_rl_view, line_view;

	public CameraFaceFilterView(Context context) {
		this(context, null);
	}

	public CameraFaceFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		// Uses the shared application-wide request helper, so every request from this view goes
		// through one queue owner.
		mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
		intViews();
	}

	private void intViews() {
		View.inflate(ctx, R.layout.view_camera_face_filter, this);

		mFilterMore = (TextView) findViewById(R.id.filter_more);
		filter_rl_view = findViewById(R.id.filter_rl_view);
		line_view = findViewById(R.id.line_view);

		mFaceMore = (TextView) findViewById(R.id.face_more);

		mBcSelectList = (HorizontalListView) findViewById(R.id.face_bg_list);
		mBcSelectList
				.setOnScrollStateChangedListener(new OnScrollStateChangedListener() {

					@Override
					public void onScrollStateChanged(ScrollState scrollState) {
						switch (scrollState) {
						// When scrolling stops, loads the next page only if the last row is on
						// screen. With 20 filters the rows are 0..20, so the check is lastVisible
						// == 20.
						case SCROLL_STATE_IDLE:
							// the first item is the "no filter" entry, so the last position equals the data size
							if (mBcSelectList.getLastVisiblePosition() == mFilterData
									.size()) {
								if (filterTimestamp > 0 && !filterMoreLoading) {
									getMoreFilterData(filterTimestamp);
								}
							}
							break;
						// Any touch scroll reveals the "more" control, which stays visible
						// afterwards.
						case SCROLL_STATE_TOUCH_SCROLL:
							mFilterMore.setVisibility(VISIBLE);
							break;
						}
					}
				});
		mBcSelectList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				mSelecterAdapter.setSelectPosition(position);
				// Row n maps to mFilterData[n-1], so row 3 is item 2. The callback fires only
				// after the image has loaded, and passes the loaded bitmap with the row and URL.
				if (position > 0) {
					final FaceImage image = mFilterData.get(position - 1);
					FaceApplication.getUVImageLoader().loadImage(image.getUrl(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bitmap) {
									super.onLoadingComplete(imageUri, view,
											bitmap);

									listener.onFilterSelect(bitmap, position,
											image.getUrl());
								}
							});
				} else if (position == 0) {
					// Row 0 clears the filter: the listener gets a null bitmap and an empty URL.
					mSelecterAdapter.setSelectPosition(position);
					listener.onFilterSelect(null, position, "");
				}
			}
		});

		mFaceSelectList = (HorizontalListView) findViewById(R.id.face_list);
		mFaceSelectList
				.setOnScrollStateChangedListener(new OnScrollStateChangedListener() {

					@Override
					public void onScrollStateChanged(ScrollState scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							// the first two items are fixed entries ahead of the face data
							if (mFaceSelectList.getLastVisiblePosition() == (mFaceData
									.size() + 1)) {
								// Two fixed rows lead the face data, so with 20 faces the last row
								// is 21.
								if (faceTimestamp > 0 && !faceMoreLoading) {
									getMoreFaceData(faceTimestamp);
								}
							}
							break;
						case SCROLL_STATE_TOUCH_SCROLL:
							mFaceMore.setVisibility(VISIBLE);
							break;
						}
					}
				});
		mFaceSelectList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Row n maps to mFaceData[n-2], so row 5 is item 3.
				if (position > 1) {
					mFaceAdatper.setSelectPosition(position);
					final FaceImage image = mFaceData.get(position - 2);
					FaceApplication.getUVImageLoader().loadImage(image.getUrl(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bitmap) {
									super.onLoadingComplete(imageUri, view,
											bitmap);
									listener.onFaceSelect(bitmap, position);
								}
							});
				} else if (position == 0) {
					// Row 0 is selectable and reported with a null bitmap.
					mFaceAdatper.setSelectPosition(position);
					listener.onFaceSelect(null, position);
				} else if(position == 1){
					// Row 1 is reported with a null bitmap but leaves the highlighted row
					// unchanged.
					listener.onFaceSelect(null, position);
				}
			}
		});

		// The cache load runs first so cached items appear at once. The network responses then
		// clear the lists and replace their contents.
		getFaceFilterData();
		getNetData();
		// 拉取人脸贴纸数据
		getFaceNetData();

		mFilterMore.setOnClickListener(this);
		mFaceMore.setOnClickListener(this);
	}

	/**
	 * Appends the next face page. The flag is cleared on both success and error, so a failed page
	 * can be retried on the next idle scroll.
	 */
	final void getMoreFaceData(long timestamp) {
		faceMoreLoading = true;
		String url = "http://stickerapi.example/api/v1/faces?per_page=20&timestamp="
				+ timestamp;
		Listener<JSONObject> responseListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				faceMoreLoading = false;
				if (response != null) {
					FaceFilterBean mAllData = new Gson().fromJson(response.toString(), FaceFilterBean.class);
					// Takes the timestamp from the new page for the next request; a value of 0
					// stops further paging.
					faceTimestamp = mAllData.getTimestamp();
					faceDataInit(mAllData);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				faceMoreLoading = false;
				MsgHelper.createToast(ctx, "获取网络数据失败！", 3000).show();
			}
		};
		// 15 * 1000 gives a 15-second timeout.
		mRequestHelper.getJSONObject4GetWithHeader(ctx, url, 15 * 1000, false,
				responseListener, errorListener);
	}

	/**
	 * Same flow as getMoreFaceData, but for filter pages, filterTimestamp and dataInit.
	 */
	final void getMoreFilterData(long timestamp) {
		filterMoreLoading = true;
		String url = "http://stickerapi.example/api/v1/bodies?per_page=20&&timestamp="
				+ timestamp;
		Listener<JSONObject> responseListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				filterMoreLoading = false;
				if (response != null) {
					FaceFilterBean mAllData = new Gson().fromJson(response.toString(), FaceFilterBean.class);
					filterTimestamp = mAllData.getTimestamp();
					dataInit(mAllData);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				filterMoreLoading = false;
				MsgHelper.createToast(ctx, "获取网络数据失败！", 3000).show();
			}
		};
		mRequestHelper.getJSONObject4GetWithHeader(ctx, url, 15 * 1000, false,
				responseListener, errorListener);

	}

	private void getFaceNetData() {
		String url = "http://stickerapi.example/api/v1/faces?per_page=20";
		Listener<JSONObject> responseListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// A first-page response replaces the cached bean, so the cache later stores
					// this page.
					mAllFaceData = new Gson().fromJson(response.toString(), FaceFilterBean.class);
					faceTimestamp = mAllFaceData.getTimestamp();
					// Clears the list so the network page replaces the cached items instead of
					// being added after them.
					mFaceData.clear();
					faceDataInit(mAllFaceData);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MsgHelper.createToast(ctx, "获取网络数据失败！", 3000).show();
			}
		};
		mRequestHelper.getJSONObject4GetWithHeader(ctx, url, 15 * 1000, false,
				responseListener, errorListener);
	}

	private void getNetData() {
		String url = "http://stickerapi.example/api/v1/bodies?per_page=20";
		Listener<JSONObject> responseListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					mAllFilterData = new Gson().fromJson(response.toString(), FaceFilterBean.class);
					filterTimestamp = mAllFilterData.getTimestamp();
					mFilterData.clear();
					dataInit(mAllFilterData);
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MsgHelper.createToast(ctx, "获取网络数据失败！", 3000).show();
			}
		};
		mRequestHelper.getJSONObject4GetWithHeader(ctx, url, 15 * 1000, false,
				responseListener, errorListener);
	}

	/**
	 * Appends a page to mFilterData and refreshes the list. The adapter is created and attached
	 * only once data is non-empty; after that it is reused through setData. An empty page changes
	 * nothing.
	 */
	protected void dataInit(FaceFilterBean pageData) {
		List<FaceImage> temps = pageData.getTemplates();
		if (temps.size() > 0) {
			mFilterData.addAll(temps);
		}
		if (mFilterData != null && mFilterData.size() > 0) {
			if (mSelecterAdapter != null) {
				mSelecterAdapter.setData(mFilterData);
			} else {
				mSelecterAdapter = new CameraFilterAdapter(mFilterData, ctx);
				mBcSelectList.setAdapter(mSelecterAdapter);
				mSelecterAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same as dataInit, but for the face list and its adapter.
	 */
	protected void faceDataInit(FaceFilterBean pageData) {
		List<FaceImage> temps = pageData.getTemplates();
		if (temps.size() > 0) {
			mFaceData.addAll(temps);
		}
		if (mFaceData != null && mFaceData.size() > 0) {
			if (mFaceAdatper != null) {
				mFaceAdatper.setData(mFaceData);
			} else {
				mFaceAdatper = new CameraFaceAdapter(mFaceData, ctx);
				mFaceSelectList.setAdapter(mFaceAdatper);
				mFaceAdatper.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Lets the host open a fuller view; it receives "bodies" or "faces" depending on which "more"
	 * control was tapped.
	 */
	public static interface ShowViewListener {
		void showListener(String type);
	}

	private ShowViewListener showViewListener;

	public void setOnShowViewListener(ShowViewListener v) {
		this.showViewListener = v;
	}

	public void setSelectLisener(FaceFilterSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// showViewListener must have been set through setOnShowViewListener before either control
		// is tapped.
		if (v == mFilterMore) {
			showViewListener.showListener("bodies");
		} else if (v == mFaceMore) {
			showViewListener.showListener("faces");
		}
	}

	/**
	 * Hides the filter row and its divider; the face list is not affected.
	 */
	public void setFilterDismiss() {
		filter_rl_view.setVisibility(GONE);
		line_view.setVisibility(GONE);
	}

	private ACache mCache = null;

	/**
	 * Fills both lists from the cache. A missing entry becomes an empty bean, so each init method
	 * still runs.
	 */
	private void getFaceFilterData() {
		if (mCache == null) {
			mCache = ACache.get(ctx);
		}
		mAllFaceData = (FaceFilterBean) mCache.getAsObject(CAMERA_FACE_DATA);
		if (mAllFaceData == null) {
			mAllFaceData = new FaceFilterBean();
		}
		faceDataInit(mAllFaceData);
		mAllFilterData = (FaceFilterBean) mCache
				.getAsObject(CAMERA_FILTER_DATA);
		if (mAllFilterData == null) {
			mAllFilterData = new FaceFilterBean();
		}
		dataInit(mAllFilterData);
	}

	/**
	 * Writes both first-page beans to the cache. If either one is null, neither is written.
	 */
	private void cacheCategoryDetailData() {
		if (mAllFaceData != null && mAllFilterData != null) {
			if (mCache == null) {
				mCache = ACache.get(ctx);
			}
			mCache.put(CAMERA_FACE_DATA, mAllFaceData);
			mCache.put(CAMERA_FILTER_DATA, mAllFilterData);
		}
	}

	/**
	 * Not a View lifecycle callback; the host must call it to persist the data.
	 */
	public void onStop() {
		cacheCategoryDetailData();
	}

}
