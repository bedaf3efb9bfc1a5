/*
 * Shows the image grid for one category whose id and name arrive as intent extras. It first loads
 * any cached list for that id from ACache, then requests fresh data over the network, and a
 * pull-to-refresh repeats the request. A successful response replaces mAllData and mData and hands
 * the new list to the adapter. On destroy the current data is converted back to the cached format
 * and stored. EventBus registration spans onCreate to onDestroy, so favorite events update
 * matching items in place while the screen exists.
 */
package com.cyvatro.android.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.adapter.FaceDetailAdapter;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.api.ApiUrls;
import com.google.gson.Gson;
import com.belsavio.expression.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;

public class FaceDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Version of the data shown, taken from the cached bean.
	 */
	long mCurrentVersion;
	ArrayList<FaceImageBean> mData = new ArrayList<FaceImageBean>();

	FaceDetailAdapter mDetailAdapter;

	View mEmtyView;
	SwipeRefreshLayout mRefreshLayout;
	TextView mWornText;

	private TextView mTitle;
	private ImageView mBackBtn;

	private GridView mDetailGrid;
	private int mDetailId;
	private String mDetailName;

	private ACache mCache = null;

	FaceListBean mAllData = null;
	/**
	 * Cache key prefix; the category id is appended, so id 7 gives "face_detail_data_7".
	 */
	private static final String FACE_DETAIL_DATA = "face_detail_data_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_detail);
		EventBus.getDefault().register(this);

		// 读取点击传递过来的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDetailId = bundle.getInt("category_id");
			mDetailName = bundle.getString("category_name");
		}

		// Must run before the cache and adapter steps below, which use mEmtyView and mDetailGrid
		// that it assigns.
		initViews();

		// 读取缓存中的数据
		mAllData = getCategoryDetailData();
		if (mAllData == null) {
			mEmtyView.setVisibility(View.VISIBLE);
		} else {
			// 设置数据
			mData = mAllData.getImages();

			mCurrentVersion = mAllData.version;
		}

		// The adapter starts with whatever list mData holds now; later responses assign a new
		// list, so they must pass it on through setData.
		mDetailAdapter = new FaceDetailAdapter(this, mData, mDetailGrid);
		mDetailGrid.setAdapter(mDetailAdapter);
		// 获取网络数据
		getNetData();

	}

	final void getNetData() {
		StringBuilder builder = new StringBuilder();
		// The request URL is the category endpoint with the id appended directly, with no
		// separator added here.
		builder.append(ApiUrls.IMAGES_BY_CATEGORY_URL).append(mDetailId);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObj) {
				if (jsonObj != null) {
					MLog.d("category detail response == " + jsonObj);
					Gson g = new Gson();
					// The whole response object is parsed into FaceListBean, replacing any cached
					// data.
					mAllData = g.fromJson(jsonObj.toString(), FaceListBean.class);
					// 设置数据
					mData = mAllData.getImages();

					if (!jsonObj.optString("version").equals(mCurrentVersion)) {
						mDetailAdapter.setData(mData);
					}

				} else {
					// A null response keeps cached content visible when there is any, and
					// otherwise shows the retry hint.
					if (mAllData == null) {
						mEmtyView.setVisibility(View.VISIBLE);
						mWornText.setText("获取数据失败，下拉刷新试试吧~");
					} else {
						mEmtyView.setVisibility(View.GONE);
					}

				}
				// 关闭刷新动画
				mRefreshLayout.setRefreshing(false);
			}
		};

		com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 关闭刷新动画
				MLog.d("get face category error ");
				mRefreshLayout.setRefreshing(false);

				// Cached content stays on screen after a failed request; the hint appears only
				// when there is nothing to show.
				if (mAllData == null || mData.isEmpty()) {
					mEmtyView.setVisibility(View.VISIBLE);
					mWornText.setText("获取数据失败，下拉刷新试试吧~");
				} else {
					mEmtyView.setVisibility(View.GONE);
				}

				MsgHelper.createToast(FaceDetailActivity.this, "获取网络数据失败！", 3000);
			}
		};

		// Timeout is 1000 * 15 ms, that is 15 seconds.
		mRequestHelper.getJSONObject4GetWithHeader(this, builder.toString(), 1000 * 15, false, listener, errorListener);
	}

	private void initViews() {
		mBackBtn = (ImageView) findViewById(R.id.detail_title_bar_back);
		mBackBtn.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.detail_title_bar_text);
		mTitle.setText(mDetailName);

		// Inflated without a parent, then attached to detail_content so it can be shown inside the
		// page.
		mEmtyView = LayoutInflater.from(this).inflate(R.layout.emty_view, null);
		mWornText = (TextView) mEmtyView.findViewById(R.id.get_net_data_txt);
		((ViewGroup) findViewById(R.id.detail_content)).addView(mEmtyView);
		// 下拉刷新动画
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		//设置下拉刷新动画样式
		mRefreshLayout.setColorSchemeResources(R.color.light_gray);
		// 下拉刷新监听回调
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getNetData();
			}
		});

		mDetailGrid = (GridView) findViewById(R.id.detail_grid);
		mDetailGrid.setEmptyView(mEmtyView);
		// setEmptyView sets the view's visibility from the adapter's state, which is empty here,
		// so it is hidden until a load result decides.
		mEmtyView.setVisibility(View.GONE);
		mDetailGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the list is empty.
				if (mData != null && mData.size() > 0) {
					FaceShareActivity.start(FaceDetailActivity.this, position, mData, false);
					overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
				}

			}
		});

	}

	private FaceListBean getCategoryDetailData() {
		if (mCache == null) {
			mCache = ACache.get(this);
		}

		// Entries are stored in the older FaceDetail form and converted to FaceListBean here.
		FaceDetail oldbean = (FaceDetail) mCache.getAsObject(FACE_DETAIL_DATA + mDetailId);

		FaceListBean bean = new FaceListBean();
		bean.convertFromOldBean(oldbean);

		return bean;
	}

	private void cacheCategoryDetailData() {
		// Nothing is written when no data was ever loaded.
		if (mAllData != null) {
			if (mCache == null) {
				mCache = ACache.get(this);
			}

			FaceDetail data = mAllData.convertToOldBean();

			mCache.put(FACE_DETAIL_DATA + mDetailId, data);
		}
	}

	@Override
	public void onClick(View view) {

		if (view == this.mBackBtn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Data fetched during this visit is saved only here, when the activity is destroyed.
		cacheCategoryDetailData();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus for each posted FavoriteEvent, matched to items by id.
	 */
	public void onEvent(FavoriteEvent fe) {
		for (int i = 0; i < mData.size(); i++) {
			FaceImageBean bean = mData.get(i);
			if (bean.getId() == fe.bean.getId()) {
				// On an add, the favorite id from the event is copied as well; a removal only
				// clears the flag.
				if (fe.addFavorite) {
					// 收藏成功，改变相关状态
					bean.setFavorited(true);
					bean.setFavorite_id(fe.bean.getFavorite_id());
				} else {
					// 取消收藏成功，改变相关状态
					bean.setFavorited(false);
				}
				mData.set(i, bean);
			}
		}

	}

}
