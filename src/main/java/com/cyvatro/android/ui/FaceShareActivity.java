/*
 * Shows a list of stickers (FaceImageBean entries) in a ViewPager and lets the user share, save,
 * edit, erase, favorite or delete the one on screen. showImageOrGif reads the launch extras,
 * builds one page view per entry through initDetailViews, and renders the chosen page with
 * showImageOnView. Each later page change goes through PagerChangeListener.onPageSelected, which
 * updates mDetailData and mCurrentPosition; the button actions read these fields. In share_app
 * mode it shows a single logo page, the download button copies a link and the share buttons send
 * an app link. Network calls go through mRequestHelper with separate listener objects, and the
 * EventBus subscription lasts from onCreate to onDestroy.
 */
package com.cyvatro.android.ui;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvatro.android.adapter.ImagePagerAdapter;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.event.FaceEditUploadSuccessEvent;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.UserManager;
import com.belsavio.expression.R;
import com.cyvatro.api.ApiUrls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 表情分享页面
 * 
 */
public class FaceShareActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String FROM_FACE_EDIT = "face_edit";
	/**
	 * Extra key read in showImageOrGif; when true the screen runs in app-link mode and shows no
	 * sticker actions.
	 */
	public static final String SHARE_APP = "share_app";
	/**
	 * Copied to the clipboard by cache2Media and used as the target URL of every app-link share.
	 */
	public static final String APP_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.belsavio.expression";
	/**
	 * Whether the current entry's image_format is "gif". It is set on launch and on each page
	 * selection, and it picks the gif branch in cache2Media and the url-based UMImage in shareQQ.
	 */
	private boolean ifGif = false;

	PagerChangeListener mPagerListener;
	/**
	 * Entries shown by the pager. Indexes line up one-to-one with mAllViews, so removeImageData
	 * removes the same index from both.
	 */
	private ArrayList<FaceImageBean> mAllDetail = new ArrayList<FaceImageBean>();
	/**
	 * Page views, one per entry in mAllDetail order. The adapter is given this same list, and
	 * showImageOnView draws into its items by position.
	 */
	List<View> mAllViews = new ArrayList<View>();
	private boolean ifFromFaceMaker = false;
	private boolean ifFromMyImage = false;
	private boolean ifFromSquare = false;
	private boolean ifShareApp = false;
	/**
	 * Stays -1 until the extras are read. The prev/next arrows step from it, and onPageSelected
	 * keeps it in sync.
	 */
	private int mCurrentPosition = -1;

	ViewPager mImagePager;
	/**
	 * Entry currently on screen. It starts as a blank bean, so initFavoritBtn can still run when
	 * no list arrives.
	 */
	FaceImageBean mDetailData = new FaceImageBean();
	private DisplayImageOptions mOptions;
	/**
	 * 处理收藏相关的事件
	 */
	ImageButton mFavorit;
	TextView mFavoriteText;
	/**
	 * Set by showImageOnView. For a gif it is the canonical path of the local cache file;
	 * otherwise it is the image url. cache2Media checks this file to decide whether a gif can be
	 * saved.
	 */
	private String mFilePath;
	/**
	 * Url of the current image. For a gif it gets a "-small" suffix; cache2Media, shareQQ and the
	 * save listener read it.
	 */
	private String mImageUrl;

	private View mVisibityView;
	private View mEditView;
	private View mFavofiteView;
	private View mDeleteView;
	private LinearLayout ll_change_face;

	private ImageView mToLast;
	private ImageView mToNext;

	private ImageButton mShareWeixin;
	private ImageButton mShareFriendship;
	private ImageButton mShareQQ;
	private ImageButton mDownload;
	private TextView mDownloadTxt;
	private ImageButton mEraseBtn;
	private ImageButton mEditText;
	private ImageButton mDeleteBtn;

	/**
	 * 适配器
	 */
	private ImagePagerAdapter mPagerAdapter;

	/**
	 * 该方法用来从外部启动该Activity
	 * 
	 * @param activity
	 */
	public static void start(Context activity, FaceImageBean detailData,
			boolean ifFromFaceMaker) {
		// A single entry is wrapped as a one-item list at position 0, so both start paths share
		// one launch format.
		ArrayList<FaceImageBean> mDetailDatas = new ArrayList<FaceImageBean>();
		mDetailDatas.add(detailData);
		start(activity, 0, mDetailDatas, ifFromFaceMaker);
	}

	/**
	 * 该方法用来从外部启动该Activity,详情页
	 * 
	 * @param activity
	 * @param currentPosition
	 * @param mAllPositionData
	 */
	public static void start(Context activity, int currentPosition,
			ArrayList<FaceImageBean> mAllPositionData, boolean ifFromFaceMaker) {
		// Sets only from_face_maker, item_detail_data and item_detail_position. The other keys
		// showImageOrGif reads (from_my_image, from_image_square, share_app) are absent and read
		// as false.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putBoolean("from_face_maker", ifFromFaceMaker);
		bundle.putParcelableArrayList("item_detail_data", mAllPositionData);
		bundle.putInt("item_detail_position", currentPosition);
		intent.putExtras(bundle);
		intent.setClass(activity, FaceShareActivity.class);
		activity.startActivity(intent);

	}


	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Order matters. initViews must create the pager, adapter and arrows before showImageOrGif
		// fills them, and initFavoritBtn needs the mDetailData that showImageOrGif selects.
		setContentView(R.layout.share_product);

		// 初始化控件
		initViews();

		showImageOrGif();

		// 初始化收藏按钮
		initFavoritBtn();

		// Registering lets onEvent(FaceEditUploadSuccessEvent) receive upload results while the
		// screen exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus stops holding and calling this finished activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_change_face = (LinearLayout) this
				.findViewById(R.id.ll_change_face);
		mEraseBtn = (ImageButton) findViewById(R.id.erase_btn);
		mEditView = findViewById(R.id.edit_view);
		mFavofiteView = findViewById(R.id.favorite_view);

		mToLast = (ImageView) findViewById(R.id.to_last_image);
		mToNext = (ImageView) findViewById(R.id.to_next_image);

		mShareWeixin = (ImageButton) findViewById(R.id.share_weixin);
		mShareFriendship = (ImageButton) findViewById(R.id.share_friendship);
		mShareQQ = (ImageButton) findViewById(R.id.share_qq);
		mDownload = (ImageButton) findViewById(R.id.download_btn);
		mDownloadTxt = (TextView) findViewById(R.id.download_txt);
		mFavorit = (ImageButton) findViewById(R.id.favorite_btn);
		mEditText = (ImageButton) findViewById(R.id.edit_text_btn);
		mFavoriteText = (TextView) findViewById(R.id.favorit_txt);
		mDeleteView = findViewById(R.id.delte_view);
		mDeleteBtn = (ImageButton) findViewById(R.id.delete_btn);
		mVisibityView = findViewById(R.id.visbilty_view);

		mImagePager = (ViewPager) findViewById(R.id.image_view_pager);
		// Keeps two pages on each side attached, so nearby views keep the images already drawn
		// into them.
		mImagePager.setOffscreenPageLimit(2);
		// The adapter gets mAllViews while it is still empty; initDetailViews fills it and passes
		// it back to the adapter.
		mPagerAdapter = new ImagePagerAdapter(mAllViews);
		mPagerListener = new PagerChangeListener();
		mImagePager.setAdapter(mPagerAdapter);
		mImagePager.setOnPageChangeListener(mPagerListener);

		initDisplayOptions();
		// 设置监听事件
		setOnClickListener();
	}

	/**
	 * 初始化ImageLoader的参数
	 */
	private void initDisplayOptions() {
		// These options are used only when preloading the text-free image for the edit and erase
		// actions. They cache on disk but not in memory, downsample by integer factors and decode
		// to RGB_565.
		mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}


	/**
	 * 判断是否是收藏图片
	 */
	private void initFavoritBtn() {
		// 判断是否收藏
		if (!mDetailData.isFavorited()) {
			// Not favorited shows the normal icon with the "收藏" label; favorited shows the pressed
			// icon with the cancel label.
			mFavorit.setBackgroundResource(R.drawable.btn_share_favourite_nor);
			mFavoriteText.setText("收藏");
		} else {
			mFavorit.setBackgroundResource(R.drawable.btn_share_favourite_pre);
			mFavoriteText.setText("取消收藏");
		}
	}

	/**
	 * 获取传递参数,判断显示gif还是image
	 */
	private void showImageOrGif() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing booleans read as false and a missing position reads as 0.
			ifFromFaceMaker = bundle.getBoolean("from_face_maker");
			ifFromMyImage = bundle.getBoolean("from_my_image");
			ifFromSquare = bundle.getBoolean("from_image_square");
			ifShareApp = bundle.getBoolean(SHARE_APP);
			mCurrentPosition = bundle.getInt("item_detail_position");
			if (ifFromSquare) {
				// In square mode the list comes from the application object instead of the intent.
				mAllDetail = FaceApplication.getContext().getSquareData();
			} else {
				mAllDetail = bundle
						.getParcelableArrayList("item_detail_data");
			}
			if (mAllDetail != null) {

				// Page views must exist before setCurrentItem, otherwise the pager has no page to
				// move to.
				initDetailViews(mAllDetail);

				// The position must lie inside the list; an out-of-range index throws
				// IndexOutOfBoundsException here.
				mDetailData = mAllDetail.get(mCurrentPosition);
				ifGif = "gif".equals(mDetailData.getImage_format());

				// 设置图片当前位置
				mImagePager.setCurrentItem(mCurrentPosition);

				// 只图片的时候隐藏编辑
				if (mCurrentPosition == 0
						&& mCurrentPosition == mAllDetail.size() - 1) {

					// With a single entry (size 1, position 0) neither arrow can be clicked.
					mToLast.setClickable(false);
					mToNext.setClickable(false);

					// Position 0 is already the pager's current item, so setCurrentItem fires no
					// page selection and the page has to be drawn here. For other positions the
					// selection callback draws it.
					showImageOnView(
							"gif".equals(mDetailData.getImage_format()),
							mCurrentPosition, mDetailData.url);

				} else if (mCurrentPosition == 0) {
					mToLast.setClickable(false);
					mToNext.setImageResource(R.drawable.image_to_next_selector);

					showImageOnView(
							"gif".equals(mDetailData.getImage_format()),
							mCurrentPosition, mDetailData.url);
				} else if (mCurrentPosition == (mAllDetail.size() - 1)) {
					// Last entry: next is shown as disabled and cannot be clicked, and previous
					// gets its active selector.
					mToNext.setImageResource(R.drawable.btn_right_arrow_disabled);
					mToLast.setImageResource(R.drawable.image_to_last_selector);
					mToNext.setClickable(false);

				}
			}
		}
		if (ifShareApp) {
			// App-link mode turns the download button into a copy-link button and hides
			// favoriting.
			mDownload.setBackgroundResource(R.drawable.share_link_selector);
			mDownloadTxt.setText("拷贝链接");
			mFavofiteView.setVisibility(View.INVISIBLE);

			// Adds one plain ImageView; showImageOnView's share-app branch then draws the logo
			// into view 0.
			mAllViews.add(new ImageView(this));
			mPagerAdapter.notifyDataSetChanged();
			showImageOnView(false, 0, "");
		}

	}

	/**
	 * 判断显示的是gif还是image--注意第一种情况：表情制作进入的界面不显示进入编辑界面，只能分享
	 * 
	 * @param isGif
	 */
	private void showImageOnView(boolean isGif, int position, String url) {
		// 只图片的时候隐藏编辑
		if (ifFromFaceMaker || isGif || ifShareApp || mDetailData.isLocal()) {
			// Face-maker output, gifs, app links and local entries get no edit/erase panel.
			// Face-maker entries also hide mVisibityView.
			mEditView.setVisibility(View.INVISIBLE);
			ll_change_face.setVisibility(View.INVISIBLE);
			if (ifFromFaceMaker) {
				mVisibityView.setVisibility(View.GONE);
			}
		} else {
			// Entries opened from the user's own list show delete in place of favorite.
			if (ifFromMyImage) {
				mDeleteView.setVisibility(View.VISIBLE);
				mFavofiteView.setVisibility(View.GONE);
			} else {
				mFavofiteView.setVisibility(View.VISIBLE);
				mDeleteView.setVisibility(View.GONE);
			}

			mEditView.setVisibility(View.VISIBLE);
			ll_change_face.setVisibility(View.VISIBLE);
		}

		if (isGif) {
			try {
				// The "-small" url is kept as the static fallback shown if the cached gif cannot
				// be opened.
				mImageUrl = url + "-small";
				// 从本地获取gif图片
				int lastIndex = url.length();
				// The cache file name is the url's last 32 characters plus ".gif". For example, a
				// 90-character url gives substring(58, 90). A url shorter than 32 characters makes
				// substring throw, which drops into the fallback below.
				int fileNameIndex = lastIndex - 32;
				String name = url.substring(fileNameIndex, lastIndex) + ".gif";

				// 获取本地的url
				File file = new File(Environment.getExternalStorageDirectory(),
						GeneralTools.GIF_CACHE_PATH + name);

				// mFilePath is set before decoding, so it names the cache location even when the
				// file is missing; cache2Media relies on that path.
				mFilePath = file.getCanonicalPath();
				// GifDrawable throws when the file is absent or unreadable, which sends control to
				// the catch block.
				GifDrawable gifFromFile = new GifDrawable(mFilePath);

				((GifImageView) mAllViews.get(position))
						.setImageDrawable(gifFromFile);

			} catch (Exception e) {
				// The gif has not been cached locally yet, so the small static image is loaded
				// from the network into the same view.
				e.printStackTrace();
				// gif 还没缓存到本地：先显示它的静态小图
				BZImageLoader.showHttpImage(mImageUrl, (ImageView) mAllViews.get(position));
			}
		} else {
			if (ifShareApp) {
				((ImageView) mAllViews.get(position))
						.setImageResource(R.drawable.logo_lorrono);
			} else {
				// For static images the url serves both as the display url and as the save/share
				// source.
				mImageUrl = url;
				mFilePath = url;

				// 本地图片
				if (mDetailData.isLocal()
						&& TextUtils.isEmpty(mDetailData.face_local_path)) {
					// A local entry with no stored path falls back to its url as the file path.
					mDetailData.face_local_path = mDetailData.getUrl();
				}
				if (!TextUtils.isEmpty(mDetailData.face_local_path)) {
					// Local files are decoded synchronously on the UI thread; other images load
					// through BZImageLoader.
					Bitmap bitmap = BitmapFactory
							.decodeFile(mDetailData.face_local_path);
					((ImageView) mAllViews.get(position)).setImageBitmap(bitmap);
				} else {

					// 从网络获取图片
					BZImageLoader.showHttpImage(mImageUrl, (ImageView) mAllViews
							.get(position));

				}
			}
		}
		// 初始化收藏按钮
		initFavoritBtn();
	}

	/**
	 * 显示详情的相关view
	 * 
	 * @param mAllDetailData
	 */
	private void initDetailViews(ArrayList<FaceImageBean> mAllDetailData) {
		// Gif entries get a GifImageView because showImageOnView casts the gif page to that type;
		// all other entries get a plain ImageView.
		for (int i = 0; i < mAllDetailData.size(); i++) {
			if ("gif".equals(mAllDetailData.get(i).getImage_format())) {
				GifImageView gifImageView = new GifImageView(this);
				mAllViews.add(gifImageView);
			} else {
				ImageView imageView = new ImageView(this);
				mAllViews.add(imageView);
			}
		}
		// Gives the filled list back to the adapter so the pager gets one page per entry.
		mPagerAdapter.setAllViews(mAllViews);
	}

	/**
	 * 设置控件的监听方法
	 */
	private void setOnClickListener() {
		mShareWeixin.setOnClickListener(this);
		mShareFriendship.setOnClickListener(this);
		mShareQQ.setOnClickListener(this);

		mDownload.setOnClickListener(this);
		mEditText.setOnClickListener(this);

		mToLast.setOnClickListener(this);
		mToNext.setOnClickListener(this);

		mEraseBtn.setOnClickListener(this);

		mDeleteBtn.setOnClickListener(this);

		// Favoriting uses its own listener object; every other button is routed through onClick.
		mFavorit.setOnClickListener(new FaceShareFavoriteClickListener(this));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_last_image:
			// The pager's selection callback then moves mCurrentPosition and mDetailData. At
			// either end the matching arrow is made unclickable.
			mImagePager.setCurrentItem(mCurrentPosition - 1);

			break;
		case R.id.to_next_image:
			mImagePager.setCurrentItem(mCurrentPosition + 1);
			break;
		case R.id.share_weixin:
			shareWeixin();
			break;
		case R.id.share_qq:
			shareQQ();
			break;
		case R.id.share_friendship:
			shareFriendship();
			break;
		case R.id.download_btn:
			cache2Media();
			break;
		case R.id.delete_btn:
			deleteMyImage();
			break;
		case R.id.edit_text_btn:

			// When there is no text-free url, the main url is used so the editor still gets an
			// image.
			if (TextUtils.isEmpty(mDetailData.getImage_url_without_text())) {
				mDetailData.setImage_url_without_text(mDetailData.getUrl());
			}

			final String imageGifUrl = mDetailData.getImage_url_without_text();
			// The dialog is created but not shown here; it goes to the load listener together with
			// the url.
			final AlertDialog dialog = new AlertDialog.Builder(
					FaceShareActivity.this).setTitle("图片加载中").setCancelable(false)
					.create();

			// Loads the image with the disk-cached options; FaceShareEditTextImageListener handles
			// the result.
			FaceApplication.getUVImageLoader().loadImage(imageGifUrl, mOptions,
					new FaceShareEditTextImageListener(this, dialog, imageGifUrl));
			break;

		case R.id.erase_btn:

			// Same preload flow as text editing, but the result goes to the erase listener.
			if (TextUtils.isEmpty(mDetailData.getImage_url_without_text())) {
				mDetailData.setImage_url_without_text(mDetailData.getUrl());
			}

			final String imageGifUrl2 = mDetailData.getImage_url_without_text();
			final AlertDialog dialog2 = new AlertDialog.Builder(
					FaceShareActivity.this).setTitle("图片加载中").setCancelable(false)
					.create();

			FaceApplication.getUVImageLoader().loadImage(imageGifUrl2,  mOptions,
					new FaceShareEraseImageListener(this, dialog2, imageGifUrl2));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传表情成功
	 */
	public void onEvent(FaceEditUploadSuccessEvent editEvent) {
		// Only an upload whose local path matches the shown entry replaces mDetailData, so results
		// for other images are ignored.
		if (editEvent.faceImageBean != null
				&& mDetailData.face_local_path.equals(editEvent.faceImageBean.face_local_path)) {
			mDetailData = editEvent.faceImageBean;
			Toast.makeText(this, "表情已保存至个人中心", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除我的表情
	 */
	private void deleteMyImage() {
		// Posts the entry id to the delete endpoint with a 15000 ms timeout; the outcome goes to
		// the two listener objects.
		FaceShareDeleteMyImageListener listener = new FaceShareDeleteMyImageListener(this);
		FaceShareDeleteMyImageErrorListener errorListener = new FaceShareDeleteMyImageErrorListener(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", mDetailData.getId());
		mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this,
				ApiUrls.U_IMAGE_DEL_URL, params,
				15000, false, listener, errorListener);
	}

	/**
	 * ViewPager的滑动监听
	 */
	class PagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Because the lists are index-aligned, position selects both the entry and its view.
			mDetailData = mAllDetail.get(position);
			mCurrentPosition = position;

			// Arrow states for example size 3: position 0 disables previous, position 2 disables
			// next, position 1 enables both, and size 1 disables both.
			if (position == 0
					&& position == (mAllDetail.size() - 1)) {
				// 到第一张时不能再往回左边跳
				mToLast.setImageResource(R.drawable.btn_light_arrow_disabled);
				mToLast.setClickable(false);

				mToNext.setImageResource(R.drawable.btn_right_arrow_disabled);
				mToNext.setClickable(false);
			} else if (position == 0) {
				// 到第一张时不能再往回左边跳
				mToLast.setImageResource(R.drawable.btn_light_arrow_disabled);
				mToLast.setClickable(false);

				mToNext.setImageResource(R.drawable.image_to_next_selector);
				mToNext.setClickable(true);

			} else if (position == (mAllDetail.size() - 1)) {
				// 到末尾时不能再往右边跳
				mToNext.setImageResource(R.drawable.btn_right_arrow_disabled);
				mToNext.setClickable(false);

				mToLast.setImageResource(R.drawable.image_to_last_selector);
				mToLast.setClickable(true);

			} else {
				mToLast.setImageResource(R.drawable.image_to_last_selector);
				mToNext.setImageResource(R.drawable.image_to_next_selector);

				mToNext.setClickable(true);
				mToLast.setClickable(true);
			}

			// Each selection re-renders the page and refreshes the favorite button for the new
			// entry.
			if (null != mDetailData) {
				ifGif = "gif".equals(mDetailData.getImage_format());
				String imgUrl = mDetailData.getUrl();
				// 显示image或者gif
				showImageOnView(ifGif, position, imgUrl);
				// 初始化收藏按钮
				initFavoritBtn();
			}
		}

	}

	/**
	 * 对表情进行收藏操作
	 */
	final void addFavorite() {
		// Without a login the favorite is stored offline and no request is sent.
		if (!UserManager.getInstance(this).isUserLogin()) {
			keepOffline(true);
			return;
		}
		FaceShareAddFavoriteListener listener = new FaceShareAddFavoriteListener(this);
		FaceShareAddFavoriteErrorListener errorListener = new FaceShareAddFavoriteErrorListener(this);
		Map<String, Object> params = new HashMap<String, Object>();
		// Adding sends the entry id, while deleteFavorite sends getFavorite_id instead.
		params.put("id", mDetailData.getId());
		mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this,
				ApiUrls.FAVORITE_ADD_URL, params,
				15000, false, listener, errorListener);
	}

	/**
	 * 未登录：收藏以 FaceDetail 存进 ACache 的 favorit_cache_data，登录后由 AddFavoritesService 上传；取消收藏从中移除
	 */
	private void keepOffline(boolean favorited) {
		ACache cache = ACache.get(this);
		FaceListBean kept = new FaceListBean();
		// The stored FaceDetail is converted to a FaceListBean, edited, and converted back before
		// it is written, so the cache keeps the FaceDetail format.
		kept.convertFromOldBean((FaceDetail) cache.getAsObject("favorit_cache_data"));
		if (favorited) {
			kept.getImages().add(mDetailData);
		} else {
			kept.getImages().remove(mDetailData);
		}
		cache.put("favorit_cache_data", kept.convertToOldBean());
		// The local flag, button icon, label and FavoriteEvent are updated at once, without
		// waiting for any server result.
		mDetailData.setFavorited(favorited);
		mFavorit.setBackgroundResource(favorited ? R.drawable.btn_share_favourite_pre : R.drawable.favorit_btn_selector);
		mFavoriteText.setText(favorited ? "取消收藏" : "收藏");
		EventBus.getDefault().post(new FavoriteEvent(mDetailData, favorited));
	}

	/**
	 * 表情取消收藏操作
	 */
	final void deleteFavorite() {
		if (!UserManager.getInstance(this).isUserLogin()) {
			keepOffline(false);
			return;
		}
		FaceShareDeleteFavoriteListener listener = new FaceShareDeleteFavoriteListener(this);
		FaceShareDeleteFavoriteErrorListener errorListener = new FaceShareDeleteFavoriteErrorListener(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", mDetailData.getFavorite_id());
		mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this,
				ApiUrls.FAVORITE_DEL_URL, params,
				15000, false, listener, errorListener);
	}

	/**
	 * 删除本地数据视图
	 * 
	 * @param item
	 */
	final void removeImageData(FaceImageBean item) {
		// The index is taken before removal, so the same index removes the matching view. Only
		// entries with image id 0 opened from the user's list are removed.
		final int position = mAllDetail.indexOf(item);
		if (0 == item.getImage_id() && ifFromMyImage) {
			mAllDetail.remove(item);
			mAllViews.remove(mAllViews.get(position));
			mPagerAdapter.setAllViews(mAllViews);

			// The follow-up runs 500 ms later on the thread that created this Handler, after the
			// adapter has been given the shortened list.
			new Handler().postDelayed(new FaceShareAfterRemoveRunnable(this, position), 500);
		}
	}

	/**
	 * 缓存图片到本地
	 */
	private void cache2Media() {

		if (ifGif) {
			// gif图片下载到本地
			String lastPath = mImageUrl
					.substring(mImageUrl.length() - 32, mImageUrl.length())
					+ ".gif";
			File cacheFile = new File(mFilePath);

			File file = new File(Environment.getExternalStorageDirectory(),
					"DCIM/Camera/CyvaTro/");
			if (!file.exists()) {
				// Creates the gallery folder and any missing parents before the copy.
				file.mkdirs();
			}
			File copyFile = new File(file, lastPath);


			// 表示该文件已经在本地缓存了
			if (cacheFile.exists()) {
				GeneralTools.copyFile(cacheFile.getAbsolutePath(), copyFile);
				Toast.makeText(FaceShareActivity.this, "表情已下载至本地相册！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FaceShareActivity.this, "下载表情失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (ifShareApp) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// App-link mode copies APP_URL to the clipboard instead of saving an image.
				cmb.setText(APP_URL);
				Toast.makeText(FaceShareActivity.this, "复制链接成功~", Toast.LENGTH_SHORT).show();
			} else {
				// A local file is decoded and saved at quality 100; otherwise the image is fetched
				// through the image loader and saved by FaceShareSaveImageListener.
				if (!TextUtils.isEmpty(mDetailData.face_local_path)) {
					Bitmap bitmap = BitmapFactory
							.decodeFile(mDetailData.face_local_path);
					GeneralTools.saveImageToGallery(FaceShareActivity.this,
							bitmap, 100);
					Toast.makeText(FaceShareActivity.this, "保存表情成功~", Toast.LENGTH_SHORT).show();
				} else {
					FaceApplication.getUVImageLoader().loadImage(mImageUrl,
							new FaceShareSaveImageListener(this));
				}

			}

		}
	}

	/**
	 * 服务端添加分享数
	 */
	final void addShare2Service(String platform, long id) {
		// Ids 0 and -1 send nothing. Otherwise ":id" in the url template is replaced, so id 42
		// gives the path with "42" in place of ":id".
		if (id == 0 || id == -1) {
			return;
		}
		FaceShareCountListener shareListener = new FaceShareCountListener(this);
		FaceShareCountErrorListener errorListener = new FaceShareCountErrorListener(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("platform", platform);
		mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this,
				ApiUrls.IMAGE_SHARE_URL.replace(":id", id + ""), params,
				15000, false, shareListener,
				errorListener);

	}

	/**
	 * 分享至qq
	 */
	private void shareQQ() {
		ShareAction shareAction = null;
		// App-link mode shares a logo file, a title, a text and APP_URL as the target.
		if (ifShareApp) {

			shareAction = new ShareAction(this)
					.setPlatform(SHARE_MEDIA.QQ)
					.setCallback(new FaceShareQQAppLinkListener(this))
					.withMedia(
							new UMImage(FaceShareActivity.this, BitmapFactory
									.decodeFile(GeneralTools
											.getLorroNoShareLogo(this))))
					.withTitle("暴走表情大全")
					.withText("你需要的另一种超凡脱俗的语言~")
					.withTargetUrl(APP_URL);

			shareAction.share();

		} else {

			UMImage image = null;
			// Local entries share the decoded file and gifs share their url. Static network images
			// are decoded from the image loader's disk cache entry for mImageUrl, so they must
			// already have been loaded there.
			if (mDetailData.isLocal()) {
				// 本地图片
				image = new UMImage(
						FaceShareActivity.this, BitmapFactory
								.decodeFile(mDetailData.face_local_path));
			} else if (ifGif) {
				image = new UMImage(FaceShareActivity.this, mDetailData.getUrl());
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(
						FaceApplication.getUVImageLoader().getDiskCache().get(
								mImageUrl).getAbsolutePath());
				image = new UMImage(FaceShareActivity.this, bitmap);
			}

			if (null != image) {
				shareAction = new ShareAction(this)
						.setPlatform(SHARE_MEDIA.QQ)
						.setCallback(new FaceShareQQImageListener(this)).withMedia(image)
						.withTitle(getResources().getString(R.string.app_name));
				shareAction.share();
			}
		}
	}

	/**
	 * 分享至微信好友
	 */
	private void shareWeixin() {

		ShareAction shareAction = null;

		// App-link mode shares the bundled share_icon with APP_URL as the target.
		if (ifShareApp) {

			shareAction = new ShareAction(this)
					.setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(new FaceShareWeixinAppLinkListener(this))
					.withMedia(
							new UMImage(FaceShareActivity.this, BitmapFactory
									.decodeResource(getResources(),
											R.drawable.share_icon)))
					.withTitle("暴走表情大全").withText("暴走表情大全")
					.withTargetUrl(APP_URL);
			shareAction.share();

		} else {

			if (mDetailData.isLocal()) {
				shareAction = new ShareAction(this)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(new FaceShareWeixinLocalImageListener(this)).withMedia(
								new UMImage(FaceShareActivity.this, BitmapFactory
										.decodeFile(mDetailData.face_local_path)))
						.withTitle(
								getResources().getString(R.string.app_name));
				shareAction.share();
			} else {
				// 这里分享gif使用gif的分享接口
				boolean isGif = mDetailData.getImage_format()
						.equals("gif");
				// Gifs are sent as UMEmoji so they arrive animated; static images go as a UMImage
				// built from the url.
				if (isGif) {
					shareAction = new ShareAction(this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(new FaceShareWeixinGifListener(this)).withMedia(
									new UMEmoji(
											FaceShareActivity.this, mDetailData
													.getUrl()))
							.withTitle(
									getResources().getString(R.string.app_name));
					shareAction.share();
				} else {
					shareAction = new ShareAction(this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(new FaceShareWeixinImageListener(this)).withMedia(
									new UMImage(
											FaceShareActivity.this, mDetailData
													.getUrl()))
							.withTitle(
									getResources().getString(R.string.app_name));
					shareAction.share();
				}

			}
		}
	}

	/**
	 * 分享至微信朋友圈
	 */
	private void shareFriendship() {
		ShareAction shareAction = null;
		// Same choices as shareWeixin, sent to WEIXIN_CIRCLE with the moments listeners.
		if (ifShareApp) {

			shareAction = new ShareAction(this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(new FaceShareMomentsAppLinkListener(this))
					.withMedia(
							new UMImage(FaceShareActivity.this, BitmapFactory
									.decodeResource(getResources(),
											R.drawable.share_icon)))
					.withTitle("暴走表情大全").withText("暴走表情大全")
					.withTargetUrl(APP_URL);

			shareAction.share();

		} else {

			if (mDetailData.isLocal()) {
				shareAction = new ShareAction(this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(new FaceShareMomentsLocalImageListener(this))
						.withMedia(
								new UMImage(FaceShareActivity.this,
										BitmapFactory
												.decodeFile(mDetailData.face_local_path)))
						.withTitle(
								getResources().getString(R.string.app_name));
				shareAction.share();
			} else {
				// 这里分享gif使用gif的分享接口
				boolean isGif = mDetailData.getImage_format()
						.equals("gif");
				if (isGif) {
					shareAction = new ShareAction(this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(new FaceShareMomentsGifListener(this))
							.withMedia(
									new UMEmoji(FaceShareActivity.this,
											mDetailData.getUrl()))
							.withTitle(
									getResources().getString(R.string.app_name));
					shareAction.share();
				} else {
					shareAction = new ShareAction(this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(new FaceShareMomentsImageListener(this))
							.withMedia(
									new UMImage(FaceShareActivity.this, mDetailData
											.getUrl()))
							.withTitle(
									getResources().getString(R.string.app_name));
					shareAction.share();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes with a slide-out animation; the key event is still passed on to the
			// superclass.
			finish();
			overridePendingTransition(0, R.anim.activity_out_from_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK so the share callbacks can fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports each resume and pause to the analytics agent so page sessions are counted.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
