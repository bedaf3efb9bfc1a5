/*
 * Shows a grid of text templates for one image and turns the user's pick into a composed image.
 * The image path comes in through the launching Intent, and its bitmap (or a bundled drawable when
 * no path is given) becomes mFirst, which is shared by the adapter and the compositing step.
 * Template JSON is read from ACache first and fetched from the network only when nothing is
 * cached. Picking cell 0 passes the untouched image to FaceMakerActivity. Any other cell loads
 * that template's picture, merges it with mFirst, saves a PNG and opens FaceShareActivity.
 * onDestroy writes the latest JSON back to the cache for the next launch.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.adapter.SelectImageAdapter;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceListBean;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.LogUtils;
import com.belsavio.expression.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectImageTextActivity extends BaseActivity {
	/**
	 * Cache key used both when reading in getSelectTextData and when writing in
	 * cacheSelectTextData, so the two must stay the same string.
	 */
	public static final String SELECT_IMAGE_CACHE = "select_image_cache";
	private ImageView mBack;

	private PullToRefreshGridView mGridView;
	private GridView mSelectGrid;
	private SelectImageAdapter mAdapter;
	/**
	 * Whole template response (cached or fetched). It stays null until one of the two sources
	 * succeeds, and its null check drives the empty-view logic.
	 */
	private JSONObject mAllData = null;
	private JSONArray mData;
	private ACache mCache = null;
	private String mImagePath = null;
	/**
	 * Version string taken from the cached JSON in onCreate. It is set only on the cache path,
	 * which is also the only path that creates mAdapter before the network reply.
	 */
	private String mCurrentVersion;
	/**
	 * Base bitmap that every template is drawn with. It stays null when decoding the given path
	 * fails.
	 */
	private Bitmap mFirst;
	private View mEmtyView;
	private TextView mWornView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image_text);
		mCache = ACache.get(this);
		Bundle extras = getIntent().getExtras();
		mImagePath = extras.getString("single_gif_path");
		initViews();
		// Must run before the adapter is built, because the adapter and the click handler both
		// read mFirst.
		getFirstBitmap();
		mAllData = getSelectTextData();
		// No cached JSON: show the empty view. Both branches fetch; the reply refreshes a cached
		// grid when its version differs.
		if (mAllData == null) {
			mEmtyView.setVisibility(View.VISIBLE);
		} else {
			mCurrentVersion = mAllData.optString("version");
			mData = mAllData.optJSONArray("templates");
			mAdapter = new SelectImageAdapter(SelectImageTextActivity.this,
					mData, mFirst);
			mSelectGrid.setAdapter(mAdapter);
		}
		getNetData();
		mSelectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Cell 0 is the no-text choice, so template entries start at grid position 1.
				if (position == 0) {
					// 不添加文字
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					FaceDetail.image format2Bean = com.cyvatro.android.utils.GeneralTools
							.format2Bean(mImagePath, "");
					bundle.putSerializable("item_detail_data",
							format2Bean);
					bundle.putBoolean("from_image_select",
							true);
					intent.putExtras(bundle);
					intent.setClass(SelectImageTextActivity.this,
							FaceMakerActivity.class);
					startActivity(intent);
				} else {
					LogUtils.IMZW("click to share");
					// Grid position N maps to template index N-1, e.g. position 3 reads mData[2].
					JSONObject jsonObject = mData.optJSONObject(position - 1);
					FaceApplication.getUVImageLoader().loadImage(
							jsonObject.optString("url"),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									// A millisecond timestamp keeps each saved PNG from
									// overwriting an earlier one.
									String fileName = System.currentTimeMillis()
											+ ".png";
									// add2Bitmap merges mFirst with the template picture, and the
									// merged bitmap is saved with quality argument 100; the
									// returned path is handed on below.
									String saveImageToSDCard = GeneralTools
											.saveImageToSDCard(
													SelectImageTextActivity.this,
													GeneralTools.add2Bitmap(
															mFirst,
															loadedImage),
													fileName, 100);

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									FaceDetail.image format2Bean = GeneralTools
											.format2Bean(mImagePath,
													saveImageToSDCard);
									// 分享页读的是 FaceImageBean 列表
									FaceDetail shared = new FaceDetail();
									shared.images.add(format2Bean);
									FaceListBean list = new FaceListBean();
									list.convertFromOldBean(shared);
									bundle.putParcelableArrayList(
											"item_detail_data",
											list.images);
									bundle.putBoolean(
											"from_image_select",
											true);
									// Unlike the cell-0 branch, this one also flags
									// from_face_maker and opens the share screen directly.
									bundle.putBoolean(
											"from_face_maker",
											true);
									intent.putExtras(bundle);
									intent.setClass(
											SelectImageTextActivity.this,
											FaceShareActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.activity_enter_from_bottom,
											0);
								}
							});

				}
			}
		});

	}

	/**
	 * Decodes mImagePath, passing 20 to compressImage. A file that cannot be decoded only shows an
	 * alert and leaves mFirst null. Without a path, the panda_face drawable is used.
	 */
	private void getFirstBitmap() {
		if (mImagePath != null) {
			File file = new File(mImagePath);
			Bitmap decodeFile = BitmapFactory.decodeFile(file
					.getAbsolutePath());
			if (decodeFile != null) {
				mFirst = GeneralTools.compressImage(decodeFile, 20);
			} else {
				AppMsg.makeText(this, "程序秀逗，图片合成失败！",
						AppMsg.STYLE_ALERT).show();
			}
		} else {
			mFirst = BitmapFactory.decodeResource(getResources(),
					R.drawable.panda_face);
			mFirst = GeneralTools.compressImage(mFirst, 20);
		}
	}

	private void getNetData() {
		// Runs on Volley's response callback and updates the grid with the fetched templates.
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.IMZW("get select image = " + response);
				if (response != null) {
					mAllData = response;
					mData = mAllData.optJSONArray("templates");
					// No adapter means the cache was empty, so the grid is built for the first
					// time here.
					if (mAdapter == null) {
						mAdapter = new SelectImageAdapter(
								SelectImageTextActivity.this, mData, mFirst);
						mSelectGrid.setAdapter(mAdapter);
						mEmtyView.setVisibility(View.GONE);
					} else {
						String optString = response.optString("version");
						// With cached data already shown, the grid is refreshed only when the
						// fetched version differs from the one read in onCreate.
						if (!mCurrentVersion.equals(optString)) {
							mAdapter.setData(mData);
						}
					}
				} else {
					// A null reply shows the retry text only when nothing has been loaded yet.
					// Otherwise the cached grid stays and the empty view is hidden.
					if (mAllData == null) {
						mEmtyView.setVisibility(View.VISIBLE);
						mWornView.setText("获取数据失败，下拉刷新试试吧~");
					}else{
						mEmtyView.setVisibility(View.GONE);
					}
				}
			}
		};
		// Same empty-view rule as a null reply, plus a toast passed 3000.
		Response.ErrorListener errLis = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mAllData == null) {
					mEmtyView.setVisibility(View.VISIBLE);
					mWornView.setText("获取数据失败，下拉刷新试试吧~");
				} else {
					mEmtyView.setVisibility(View.GONE);
				}
				MsgHelper.createToast(SelectImageTextActivity.this,"获取网络数据失败！",3000);
			}
		};
		mRequestHelper.getJSONObject4Get(
				"http://api.templates.example/text_templates", 15000, false,
				listener, errLis);
	}

	private void initViews() {
		mEmtyView = LayoutInflater.from(this).inflate(R.layout.emty_view, null);
		mWornView = (TextView) mEmtyView.findViewById(R.id.get_net_data_txt);
		mEmtyView.setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.select_content)).addView(mEmtyView);
		mGridView = (PullToRefreshGridView) findViewById(R.id.select_grid);
		mSelectGrid = mGridView.getRefreshableView();

		mBack = (ImageView) findViewById(R.id.select_title_bar_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns the cached template JSON, or null when none is stored (onCreate treats null as a
	 * cache miss). mCache is created lazily in case it is not yet set.
	 */
	private JSONObject getSelectTextData() {
		if (mCache == null)
			mCache = ACache.get(this);
		return mCache.getAsJSONObject(SELECT_IMAGE_CACHE);
	}

	/**
	 * Stores mAllData only when some data was loaded, so a failed session never overwrites the
	 * cache with null.
	 */
	private void cacheSelectTextData() {
		if (mAllData != null) {
			if (mCache == null)
				mCache = ACache.get(this);
			mCache.put(SELECT_IMAGE_CACHE, mAllData);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persisting on destroy is what lets the next onCreate show the grid before the reply.
		cacheSelectTextData();
	}

}
