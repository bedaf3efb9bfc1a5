/*
 * Shows a panel that slides in from the right, fetches a page of sticker items for a mode from a
 * web API, and lists them in a grid. show(mode) runs the slide-in, and when it ends it loads the
 * first page unless that mode is already loaded. Reaching the last row while scrolling loads the
 * next page, using the timestamp cursor kept in mAllData. Tapping an item loads its image as a
 * bitmap and hands it to the select listener: as a face in "faces" mode, or as a filter with its
 * URL in any other mode. isLoading, hasGetData and currentMode are shared by the network
 * callbacks, the scroll handler and show().
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvatro.android.adapter.ImageFilterAdapter;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.FaceFilterSelectListener;
import com.cyvatro.android.utils.VolleyRequestHelper;
import com.cyvatro.android.utils.log.MLog;
import com.belsavio.expression.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CameraFilterView extends RelativeLayout {

	/**
	 * The sliding panel; animations run on it while this layout itself toggles between visible and
	 * gone.
	 */
	private View content_view;
	private TextView face_filter_dismiss;
	private GridView face_filter_gridview;

	private ImageFilterAdapter faceItemAdapter;

	/**
	 * Set through setSelectLisener; the image-load callback calls it without a null check, so it
	 * must be set before any tapped item's image finishes loading.
	 */
	FaceFilterSelectListener listener;
	/**
	 * Starts as the empty list given to the adapter; each load repoints it at mAllData's template
	 * list, so a tap's position indexes the list the grid shows.
	 */
	List<FaceFilterBean.FaceImage> mData = new ArrayList<FaceFilterBean.FaceImage>();
	/**
	 * Accumulates every loaded page; its timestamp is the paging cursor, where a value above zero
	 * allows another request and zero stops paging.
	 */
	FaceFilterBean mAllData = new FaceFilterBean();
	FaceFilterBean mPageData = new FaceFilterBean();

	private VolleyRequestHelper mRequestHelper;
	Context ctx;
	/**
	 * Cleared by show() when the mode changes, so the next slide-in fetches the new mode's first
	 * page.
	 */
	boolean hasGetData = false;
	String currentMode = "";
	/**
	 * Set before each request and cleared in both the success and error callbacks, so the scroll
	 * handler never starts a second page request while one is running.
	 */
	boolean isLoading = false;

	public CameraFilterView(Context context) {
		this(context, null);
	}

	public CameraFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
		initViews();
	}

	/**
	 * Requests the first 15 items of the mode with a 15-second timeout; only a successful non-null
	 * reply records the mode as current and replaces the grid's contents.
	 */
	final void getNetData(final String mode) {
		isLoading = true;
		mRequestHelper.getJSONObject4GetWithHeader(
				ctx,
				"http://api.sticker-service.example/api/v1/" + mode
						+ "?per_page=15", 15 * 1000, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject object) {
						isLoading = false;
						if (object != null) {
							MLog.d("the face filter images data === " + object);
							hasGetData = true;
							currentMode = mode;
							mPageData = new Gson().fromJson(object.toString(),
									FaceFilterBean.class);
							firstDataInit(mPageData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
						MsgHelper.createToast(ctx, "获取网络数据失败！",
								3000).show();
					}
				});
	}

	/**
	 * Requests the 15 items after the given timestamp cursor; failures only clear the loading
	 * flag, so scrolling to the end again retries.
	 */
	final void getMoreNetData(final String mode, long timestamp) {
		isLoading = true;
		mRequestHelper.getJSONObject4GetWithHeader(ctx,
				"http://api.sticker-service.example/api/v1/" + mode
						+ "?per_page=15&timestamp=" + timestamp, 15 * 1000,
				false, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject object) {
						isLoading = false;
						if (object != null) {
							MLog.d("get more face or filter data == " + object);
							mPageData = new Gson().fromJson(object.toString(),
									FaceFilterBean.class);
							otherDataInit(mPageData, mode);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
					}
				});
	}

	private void initViews() {
		inflate(ctx, R.layout.view_camera_filter, this);

		content_view = findViewById(R.id.content_view);
		face_filter_gridview = (GridView) findViewById(R.id.face_filter_gridview);
		faceItemAdapter = new ImageFilterAdapter(mData, ctx);
		face_filter_gridview.setAdapter(faceItemAdapter);
		face_filter_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position comes from the adapter, which was given this same list in firstDataInit
				// or otherDataInit.
				final FaceFilterBean.FaceImage image = mData.get(position);
				if (image != null) {
					FaceApplication.getUVImageLoader().loadImage(image.getUrl(),
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									if ("faces".equals(currentMode)) {
										listener.onFaceSelect(loadedImage,
												position);
									} else {
										listener.onFilterSelect(loadedImage,
												position, image.getUrl());
									}
								}
							});
				}
			}
		});

		face_filter_gridview
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == SCROLL_STATE_IDLE) {
							// Fires only when scrolling stops with the last item visible, e.g. 15
							// items and last visible position 14.
							if (view.getLastVisiblePosition() == (view
									.getCount() - 1)) {
								// A cursor of zero (or less) means no further page, so a "no more"
								// toast is shown instead of a request.
								if (mAllData.getTimestamp() > 0) {
									if (!isLoading) {
										getMoreNetData(currentMode,
												mAllData.getTimestamp());
									}
								} else {
									Toast.makeText(ctx, "没有更多了",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});

		face_filter_dismiss = (TextView) findViewById(R.id.face_filter_dismiss);
		face_filter_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraFilterView.this.dismiss();
			}
		});

	}

	public void setSelectLisener(FaceFilterSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Merges a later page: a page for the current mode is appended and advances the cursor; a page
	 * for another mode replaces the list and stops paging; an empty page stops paging too.
	 */
	protected void otherDataInit(FaceFilterBean pageData, String mode) {
		if (pageData.getTemplates().size() > 0) {
			if (currentMode.equals(mode)) {
				mAllData.getTemplates().addAll(pageData.getTemplates());
				mAllData.setTimestamp(pageData.getTimestamp());
			} else {
				mAllData.getTemplates().clear();
				mAllData.setTemplates(pageData.getTemplates());
				mAllData.setTimestamp(0);
			}
		} else {
			mAllData.setTimestamp(0);
		}
		mData = mAllData.getTemplates();

		// An empty result leaves the adapter untouched, so the grid keeps its previous contents.
		if (mData != null && mData.size() > 0) {
			if (faceItemAdapter != null) {
				faceItemAdapter.setData(mData);
			} else {
				faceItemAdapter = new ImageFilterAdapter(mData, ctx);
				face_filter_gridview.setAdapter(faceItemAdapter);
				faceItemAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces all items with the first page and takes its cursor; the adapter is updated even
	 * when the page is empty, clearing the grid.
	 */
	final void firstDataInit(FaceFilterBean pageData) {
		mAllData.getTemplates().clear();
		mAllData.getTemplates().addAll(pageData.getTemplates());
		mAllData.setTimestamp(pageData.getTimestamp());
		mData = mAllData.getTemplates();
		if (mData != null) {
			if (faceItemAdapter != null) {
				faceItemAdapter.setData(mData);
			} else {
				faceItemAdapter = new ImageFilterAdapter(mData, ctx);
				face_filter_gridview.setAdapter(faceItemAdapter);
				faceItemAdapter.notifyDataSetChanged();
			}
		}
	}

	public void show(final String mode) {

		// Keeping hasGetData for the same mode avoids refetching and keeps the paged items already
		// loaded.
		if (!mode.equals(currentMode)) {
			hasGetData = false;
		}

		// Slides the panel from one own-width to the right into place over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		content_view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Fetching after the animation ends keeps the network load from starting during
				// the slide.
				if (!hasGetData)
					getNetData(mode);
			}
		});
		this.setVisibility(View.VISIBLE);

	}

	/**
	 * Slides the panel out to the right over 300 ms and hides the whole view only once the
	 * animation ends.
	 */
	public void dismiss() {
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		content_view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				CameraFilterView.this.setVisibility(View.GONE);
			}
		});
	}

	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}
}
