/*
 * Shows favorites saved in ACache as a grid and opens the share screen for a tapped item. onResume
 * reloads the cached FaceDetail each time and rebuilds the FaceDetailAdapter, so changes made
 * elsewhere appear on return. With no cache entry, the empty view is shown.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvatro.android.adapter.FaceDetailAdapter;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.download.DownloadManager;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceListBean;
import com.belsavio.expression.R;

import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTitle;
	private ImageView mBackBtn;
	private List<FaceDetail.image> mData;
	private GridView mFavoriteGrid;
	private FaceDetailAdapter mFavoriteAdapter;
	private View mEmtyView;
	private TextView mWornText;
	private ACache mCache = null;
	private FaceDetail mAllData = null;
	/**
	 * Obtained once in onCreate and handed to each new adapter.
	 */
	private DownloadManager mDownloadManager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initViews();
		mDownloadManager = DownloadService.getDownloadManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAllData = getFavoriteCache();
		// A missing cache entry leaves mData and any earlier adapter untouched and only shows the
		// empty view.
		if (mAllData != null) {
			mData = mAllData.getImages();
			mFavoriteAdapter = new FaceDetailAdapter(MyFavoriteActivity.this, mData,mDownloadManager);
			mFavoriteGrid.setAdapter(mFavoriteAdapter);
			mFavoriteAdapter.notifyDataSetChanged();
		}else {
			mEmtyView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		mBackBtn = (ImageView) findViewById(R.id.favorite_title_bar_back);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.favorite_title_bar_text);
		// Inflated without a parent and then added to the content view, so the grid's setEmptyView
		// can show it when the adapter is empty.
		mEmtyView = LayoutInflater.from(this).inflate(R.layout.emty_view, null);
		mWornText = (TextView) mEmtyView.findViewById(R.id.get_net_data_txt);
		((ViewGroup) findViewById(R.id.favorite_content)).addView(mEmtyView);
		mFavoriteGrid = (GridView) findViewById(R.id.favorite_grid);
		mFavoriteGrid.setEmptyView(mEmtyView);
		mFavoriteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes mData, the list the current adapter shows.
				FaceDetail.image item = mData.get(position);
				if (item != null) {
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					// 分享页读的是 FaceImageBean 列表：用 FaceListBean 转换
					FaceDetail one = new FaceDetail();
					one.getImages().add(item);
					FaceListBean list = new FaceListBean();
					list.convertFromOldBean(one);
					bundle.putParcelableArrayList("item_detail_data", list.getImages());
					// Only local items set from_image_select; for other items the flag is absent.
					if(item.isLocal()){
						bundle.putBoolean("from_image_select", true);
					}
					i.putExtras(bundle);
					i.setClass(MyFavoriteActivity.this, FaceShareActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
				}
			}

		});
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/*读取本地缓存*/
	private FaceDetail getFavoriteCache() {
		// Creates the ACache handle on first use and reads the favorites stored under
		// favorit_cache_data; null means nothing is saved.
		if (mCache == null) {
			mCache = ACache.get(this);
		}
		FaceDetail mData = (FaceDetail) mCache.getAsObject("favorit_cache_data");
		return mData;
	}

}
