/*
 * Base screen for previewing a made work and publishing it. Subclasses supply the content view,
 * its layout params, the article id and the upload step. This class handles the title field, which
 * enables the publish button; a tag strip of at most 12 tags of up to 16 characters; a one-shot
 * Baidu location lookup; and QZone and Sina Weibo share toggles through Umeng. In onCreate, title,
 * tags, location text and share toggles are restored from MakerHelper.makerPreviewData, and
 * onDestroy writes them back. Pending tag text is committed from several places: the editor
 * action, typed separators, touches outside the tag field, and the soft keyboard closing.
 */
package com.ixtedex;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baozoumanhua.android.ApplicationContext;
import com.cyvatro.android.base.BaseActivity;
import com.baozoumanhua.android.customview.FlowLayout;
import com.belsavio.expression.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvatro.android.modle.UserBean;
import com.sky.manhua.task.UmengSocializeTask;
import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;
import com.sky.manhua.util.ZhugeAUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement the abstract methods. onCreate calls getContentView and
 * getContentViewAttribute before mMakerType is read from the intent, so those two methods see
 * mMakerType as 0.
 */
public abstract class BasePreviewActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "BasePreviewActivity";
	protected ProgressDialog dialog;
	protected EditText et_title;
	public LocationClient mLocationClient = null;
	/**
	 * Created with the activity, but registered with a client only when initBDLocation runs on the
	 * first lookup.
	 */
	public BDLocationListener mLocationListener = new MyLocationListener();

	private TextView tvManage, tvLocation;

	/**
	 * Passed to MyTextWatcher to tell the tag field (0) from the title field (1).
	 */
	private int TAGINPUT = 0, TITLEINPUT = 1;
	/**
	 * Kept in step with tagsViews: addTags appends to both lists. The DEL path in onKeyDown
	 * removes from both, using remove(Object), which drops only the first equal string.
	 */
	public List<String> tagsStrs = new ArrayList<String>();

	public List<TextView> tagsViews = new ArrayList<TextView>();
	private EditText etTagInput;
	private EditText etInVisiable;
	private FlowLayout flTagContainer;
	protected int mMakerType;
	private TextView my_title_tv;
	private ImageView my_back_btn;
	/**
	 * Messages with what == 200 carry an Integer progress for the `dialog` field, so that field
	 * must be set before such a message arrives. addTags also uses this handler for its delayed
	 * runnable.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				dialog.setProgress(((Integer) msg.obj).intValue());
			}
		};

	};
	Boolean isFinishUpload = false;
	/**
	 * Holds latitude at index 0 and longitude at index 1. Both become 0 when the user deletes the
	 * location.
	 */
	private double[] locationXY = new double[2];
	private String locationStr = "";
	private ImageView share_sina;
	private ImageView share_qzone;
	protected boolean isShareTo_SINA = false;
	protected boolean isShareTo_QZONE = false;
	private FrameLayout contentView;

	/**
	 * Caches on disk but not in memory. RGB_565 stores 2 bytes per pixel instead of the 4 bytes of
	 * ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();

	/**
	 * When event is null (an IME action), act stays 0, which equals KeyEvent.ACTION_DOWN, so the
	 * outer test passes. Returning true consumes every editor action on the tag field.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			AppLog.e(TAG, actionId + "::::" + event);
			int act = 0;
			if (event != null) {
				act = event.getAction();
			}
			if ((act == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!TextUtils.isEmpty((etTagInput.getText().toString().trim()))) {
						String tagString = etTagInput.getText().toString().trim();
						// Caps a tag at 16 characters. A 20-character entry keeps its first 16.
						tagString = tagString.substring(0, Math.min(tagString.length(), 16));
						addTags(tagString);
					}
					// Once 12 tags exist, the keyboard is hidden; addTags also hides the input
					// field itself.
					if (tagsStrs.size() >= 12) {
						Common.hideSoftInput(etTagInput, BasePreviewActivity.this);
					}
				}
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maker_preview_base);
		// initView must run first: initContentView, initPublishDialog and initLastData all use
		// views it looks up.
		initView();
		initContentView();
		initPublishDialog();

		mMakerType = getIntent().getIntExtra("mMakerType", -1);
		initLastData();
	}

	private void initLastData() {
		// A saved location string is reused without a new lookup. Only when it is empty does a
		// fresh lookup start.
		if (!TextUtils.isEmpty(MakerHelper.makerPreviewData.locationStr)) {
			locationStr = MakerHelper.makerPreviewData.locationStr;
			tvLocation.setTextColor(Color.parseColor("#7A000000"));
			tvLocation.setText(locationStr);
		} else {
			getLocationInfo();
		}
		// shareOpen index 0 is Sina and index 1 is QZone; saveAllStatus writes them back in the
		// same order.
		isShareTo_QZONE = MakerHelper.makerPreviewData.shareOpen[1];
		isShareTo_SINA = MakerHelper.makerPreviewData.shareOpen[0];
		if (isShareTo_QZONE) {
			share_qzone.setImageResource(R.drawable.qzone_open);
		} else {
			share_qzone.setImageResource(R.drawable.qzone_close);
		}
		if (isShareTo_SINA) {
			share_sina.setImageResource(R.drawable.weibo_open);
		} else {
			share_sina.setImageResource(R.drawable.weibo_close);
		}
		et_title.setText(MakerHelper.makerPreviewData.titleStr);
		et_title.setSelection(et_title.getText().length());
		// Rebuilds both tag lists and the tag views through addTags. Empty saved entries are
		// skipped.
		for (int i = 0; i < MakerHelper.makerPreviewData.tags.size(); i++) {
			String tag = MakerHelper.makerPreviewData.tags.get(i);
			if (!TextUtils.isEmpty(tag)) {
				addTags(tag);
			}
		}
	}

	protected Dialog publishDialog;
	protected TextView progressMsgTv;
	protected ProgressBar load_progress_bar;

	/**
	 * The dialog starts non-cancelable. publishFail and publishSuccess later allow dismissal by
	 * touching outside it.
	 */
	private void initPublishDialog() {
		publishDialog = new Dialog(this, R.style.other_publish_dialog);
		publishDialog.setCancelable(false);
		publishDialog.setContentView(R.layout.dialog_publish_progress);
		progressMsgTv = (TextView) publishDialog.findViewById(R.id.publish_progress_msg_tv);
		load_progress_bar = (ProgressBar) publishDialog.findViewById(R.id.load_progress_bar);
	}

	/**
	 * Uses bd09ll coordinates and a 5000 ms scan span, and requests an address because
	 * onReceiveLocation rejects results without one. setNeedDeviceDirect is called twice; the
	 * later value, true, is the one in effect.
	 */
	private void initBDLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setNeedDeviceDirect(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Handles a single fix per start: whether it succeeds or fails, the client is stopped at the
	 * end. A later lookup needs another start from getLocationInfo.
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLocationClient == null || locationXY == null || locationStr == null || tvLocation == null
					|| location == null || TextUtils.isEmpty(location.getAddrStr())) {
				tvLocation.setTextColor(Color.parseColor("#BFBFBF"));
				tvLocation.setText("位置获取失败");
			} else {
				StringBuffer sb = new StringBuffer(256);
				locationXY[0] = location.getLatitude();
				locationXY[1] = location.getLongitude();
				// Only network and GPS fixes build text. For any other type sb stays empty and
				// locationStr becomes "", so the next tap on the location view starts a lookup
				// again.
				switch (location.getLocType()) {
				case BDLocation.TypeNetWorkLocation:
				case BDLocation.TypeGpsLocation:
					String province = location.getProvince();
					String city = location.getCity();
					String district = location.getDistrict();
					String street = location.getStreet();
					String streetNumber = location.getStreetNumber();

					// Joins the parts with no separators except ", " after the city, for example
					// "ProvinceCity, DistrictStreet".
					sb.append(province).append("").append(city).append(", ").append(district).append("").append(street);

					break;
				}
				locationStr = sb.toString();
				tvLocation.setTextColor(Color.parseColor("#7A000000"));
				tvLocation.setText(locationStr);
			}
			mLocationClient.stop();
		}
	}

	/**
	 * Switches the dialog to the failure text only while it is showing. The analytics report's
	 * exceptions are caught, so a reporting error does not escape this method.
	 */
	protected void publishFail() {
		if (publishDialog != null && publishDialog.isShowing()) {
			publishDialog.setCanceledOnTouchOutside(true);
			load_progress_bar.setVisibility(View.GONE);
			progressMsgTv.setTextColor(Color.parseColor("#CF1828"));
			progressMsgTv.setText("发布失败，请重试…");
		}
		try {
			ZhugeAUtils.onPublish(getPublishType(mMakerType), "失败", getAllTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs publishDialog, load_progress_bar and progressMsgTv from initPublishDialog. The dialog
	 * closes after 3000 ms or on a touch outside, and the dismiss listener then finishes the
	 * activity. The listener is set right after the delayed post, well before it fires.
	 */
	protected void publishSuccess() {
		try {
			ZhugeAUtils.onPublish(getPublishType(mMakerType), "成功", getAllTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		load_progress_bar.setVisibility(View.GONE);
		progressMsgTv.setTextColor(Color.parseColor("#404040"));
		progressMsgTv.setText("神作已发布，请前往［我的主页］查看");
		publishDialog.setCanceledOnTouchOutside(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (publishDialog != null & publishDialog.isShowing()) {
					publishDialog.dismiss();
				}
			}
		}, 3000);
		publishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BasePreviewActivity.this.finish();
			}
		});
	}

	/**
	 * Appends the tag string and a new chip view, inserting the chip before the container's last
	 * child. There is no duplicate check, so the same text can be added twice. Clearing etTagInput
	 * fires the tag watcher with empty text, and checkIsNewTag returns false for that, so this
	 * method is not re-entered.
	 */
	private void addTags(String tags) {
		try {
			String tagStr = tags;
			if (!TextUtils.isEmpty(tags)) {
				tagsStrs.add(tagStr);
				final TextView tagView = (TextView) View.inflate(this, R.layout.item_maker_tag, null);
				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
						FlowLayout.LayoutParams.WRAP_CONTENT);
				int dip2 = Common.dip2px(this, 2);
				params.gravity = Gravity.CENTER_VERTICAL;
				params.setMargins(dip2, 0, 0, dip2);
				tagView.setLayoutParams(params);

				// Fades the chip background from half-transparent red to fully transparent over
				// 800 ms. When it ends, the drawable bg_tag_close replaces it.
				final ObjectAnimator colorAni = ObjectAnimator.ofInt(tagView, "backgroundColor", new int[] {
						Color.parseColor("#7FCF1828"), Color.parseColor("#00CF1828") });
				colorAni.setEvaluator(new ArgbEvaluator());
				colorAni.setDuration(800);

				tagView.setText("#" + tagStr);
				colorAni.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_close));
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				// The view tag holds the tag string so onKeyDown can remove the matching entry
				// from tagsStrs.
				tagView.setTag(tagStr);
				tagsViews.add(tagView);

				flTagContainer.addView(tagView, flTagContainer.getChildCount() - 1);
				etTagInput.setText("");

				// Runs 10 ms later: starts the fade, and at 12 tags hides the input and moves
				// focus to the hidden field.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						colorAni.start();
						if (tagsStrs.size() >= 12) {
							etTagInput.setVisibility(View.GONE);
							etInVisiable.requestFocus();
							Common.hideSoftInput(etInVisiable, BasePreviewActivity.this);
						}
					}
				}, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the raw text ends with a separator. That is one trailing space if the last
	 * non-space character is Chinese, or two trailing spaces otherwise. For example, "abc  " gives
	 * true and "abc " gives false. Text that is empty or only whitespace gives false.
	 */
	private boolean checkIsNewTag(String string) {
		boolean isNewTag = false;
		String trimStr = string.trim();
		if (!TextUtils.isEmpty(trimStr)) {
			String endStr = trimStr.substring(trimStr.length() - 1, trimStr.length());
			if (Common.isChineseChar(endStr)) {
				if (string.endsWith(" ") && !string.matches("^\\s+$")) {
					isNewTag = true;
				}
			} else {
				if (string.endsWith("  ") && !string.matches("^\\s+$")) {
					isNewTag = true;
				}
			}
		}

		return isNewTag;
	}

	@SuppressLint("NewApi")
	private void initView() {
		AppLog.i(TAG, "initView");
		etInVisiable = (EditText) findViewById(R.id.et_in_visiable);
		contentView = (FrameLayout) findViewById(R.id.content_view);
		share_qzone = (ImageView) findViewById(R.id.share_qzone);
		share_qzone.setOnClickListener(this);
		share_sina = (ImageView) findViewById(R.id.share_sina);
		share_sina.setOnClickListener(this);
		etTagInput = (EditText) findViewById(R.id.maker_tag_ev);
		etTagInput.setHintTextColor(Color.parseColor("#55404040"));
		et_title = (EditText) findViewById(R.id.preview_activity_et_edit_txt);
		et_title.setOnClickListener(this);
		et_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// When the title has more than 3 lines, the parent is told not to intercept, so
				// the field can scroll its own text. Returning false still lets the EditText
				// handle the touch.
				if (v.getId() == R.id.preview_activity_et_edit_txt && et_title.getLineCount() > 3)
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		etTagInput.setOnClickListener(this);
		my_back_btn = (ImageView) findViewById(R.id.my_preference_back_btn);
		my_back_btn.setVisibility(View.VISIBLE);
		my_back_btn.setOnClickListener(this);
		my_title_tv = (TextView) findViewById(R.id.my_preference_title_tv);
		my_title_tv.setVisibility(View.VISIBLE);
		my_title_tv.setText("预览");
		tvManage = (TextView) findViewById(R.id.preview_activity_tv_del);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvManage.getLayoutParams();
		lp.setMargins(0, 0, Common.dip2px(this, 12), 0);
		tvManage.setTextColor(Color.parseColor("#FEFEFE"));
		tvManage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_share_publish_disable));
		tvManage.setVisibility(View.VISIBLE);
		tvManage.setText("发布");
		tvManage.setEnabled(false);
		tvManage.setOnClickListener(this);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		
		flTagContainer = (FlowLayout) findViewById(R.id.ll_edit_tag_container);
		tvLocation.setOnClickListener(this);
		etTagInput.addTextChangedListener(new MyTextWatcher(TAGINPUT));
		et_title.addTextChangedListener(new MyTextWatcher(TITLEINPUT));
		etTagInput.setOnEditorActionListener(mOnEditorActionListener);
		etTagInput.setTag(true);
		et_title.setTag(true);
		// Watches the layout of the content root to detect whether the soft keyboard is shown.
		registInputMethod(getWindow().getDecorView().findViewById(android.R.id.content));
		// The cast requires etTagInput to be a direct child of the FlowLayout in the layout file.
		FlowLayout.LayoutParams tagInputParams = (FlowLayout.LayoutParams) etTagInput.getLayoutParams();
		tagInputParams.bottomMargin = Common.dip2px(this, 2);
		etTagInput.setLayoutParams(tagInputParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops and unregisters the client if a lookup ever created it. The state is then saved so
		// the next preview can restore it.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		saveAllStatus();
		super.onDestroy();
	}

	private void saveAllStatus() {
		MakerHelper.makerPreviewData.locationStr = locationStr;
		// A copy is stored, so later writes to locationXY do not change the saved array.
		MakerHelper.makerPreviewData.locationXY = locationXY.clone();
		MakerHelper.makerPreviewData.tags.clear();
		MakerHelper.makerPreviewData.tags.addAll(tagsStrs);
		MakerHelper.makerPreviewData.shareOpen[0] = isShareTo_SINA;
		MakerHelper.makerPreviewData.shareOpen[1] = isShareTo_QZONE;
		MakerHelper.makerPreviewData.titleStr = et_title.getText().toString().trim();
	}

	private String shareFrom;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_preference_back_btn:
			try {
				ZhugeAUtils.onPublish(getPublishType(mMakerType), "取消", getAllTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		// Publishing needs a network connection and a title that is non-empty after trimming. The
		// keyboard is hidden only if it is currently shown.
		case R.id.preview_activity_tv_del:
			AppLog.i(TAG, "作品标题 == " + et_title.getEditableText().toString().trim());
			if (!Common.isNetworkAvailable(this)) {
				Common.showToast("请检查网络连接后重试!");
			} else {
				if (!TextUtils.isEmpty(et_title.getEditableText().toString().trim())) {
					
					if(!isSoftHide){
						Common.hideSoftInput(etInVisiable, this);
					}
					
					UserBean user = ApplicationContext.getUser(true, BasePreviewActivity.this);
					if (user != null) { // 用户对象为空即为未登陆
						upload();
					}
				}
			}
			break;
		case R.id.maker_tag_ev:
			etTagInput.setTag(true);
			break;
		case R.id.tv_location:

			// 尚未定位成功，开始定位
			if (getString(R.string.umeng_socialize_text_friend_list).equals(locationStr)
					|| getString(R.string.umeng_socialize_text_loading_message).equals(locationStr)
					|| TextUtils.isEmpty(locationStr)) {
				getLocationInfo();
			} else {
				// 已经定位成功,点击删除位置
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("位置信息");
					builder.setMessage(locationStr);
					builder.setNegativeButton("好的", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
					builder.setPositiveButton("删除位置", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mLocationClient != null) {
								mLocationClient.stop();
							}
							tvLocation.setText(getString(R.string.umeng_socialize_text_loading_message));
							// After deletion, getLocation returns "0.0,0.0" and the next tap
							// starts a new lookup.
							locationXY[0] = 0;
							locationXY[1] = 0;
							locationStr = "";
							dialog.dismiss();
						}

					});
					builder.show();
				}
			}
			break;
		// Tapping an open toggle closes it at once. Opening goes through doAuth, which may first
		// require authorization.
		case R.id.share_qzone:
			if (isShareTo_QZONE) {
				isShareTo_QZONE = false;
				share_qzone.setImageResource(R.drawable.qzone_close);
			} else {
				shareFrom = "Qzone";
				doAuth(SHARE_MEDIA.QZONE);
			}
			break;
		case R.id.share_sina:
			if (isShareTo_SINA) {
				isShareTo_SINA = false;
				share_sina.setImageResource(R.drawable.weibo_close);
			} else {
				shareFrom = "SinaWeibo";
				doAuth(SHARE_MEDIA.SINA);
			}
			break;
		case R.id.preview_activity_et_edit_txt:
			et_title.setTag(true);
			break;
		}
	}

	/**
	 * The client is built once, guarded by hasInitLocation. start is called only when the client
	 * is not running, so repeated taps during a lookup do nothing.
	 */
	private void getLocationInfo() {
		if (checkLocationPermission()) {
			if (!hasInitLocation) {
				initBDLocation();
				hasInitLocation = true;
			}
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
				tvLocation.setText(getString(R.string.umeng_socialize_text_friend_list));
				tvLocation.setTextColor(Color.parseColor("#CF1828"));
			}
		} else {
			
			Common.showWhiteBgToast("没有位置权限,无法定位");
		}
	}

	/**
	 * Shares once for each enabled platform. shareFrom is set before each call because
	 * getArticleUrl reads it. QZone gets the title and a separate target URL; Sina gets everything
	 * in the content text and an empty target.
	 */
	public void isNeedShare(String imageUrl) {
		if (isShareTo_QZONE) {
			shareFrom = "Qzone";
			direcShare(et_title.getEditableText().toString().trim(), "分享自@示例账号", imageUrl, getArticleUrl(),
					SHARE_MEDIA.QZONE);
		}
		if (isShareTo_SINA) {
			shareFrom = "SinaWeibo";
			direcShare("", et_title.getEditableText().toString().trim() + ",@示例账号。点此查看>>" + getArticleUrl(), imageUrl,
					"", SHARE_MEDIA.SINA
					);
		}
	}

	/**
	 * Built from the subclass's article id and the platform currently held in shareFrom.
	 */
	private String getArticleUrl() {
		return "http://m.comicsite.example/articles/" + getArticleId() + ".mobile?share_from=Android&plat=" + shareFrom;
	}

	/**
	 * Closes the Umeng toast at start and on completion, then shows a toast with the share result.
	 */
	protected void direcShare(String title, String shareContent, String imageUrl, String targetUrl,
			SHARE_MEDIA platform
			) {
		UMImage image = new UMImage(this, imageUrl);
		UmengSocializeTask.getInstance(this).directShare(title, shareContent, targetUrl, image, platform,
				new SocializeListeners.SnsPostListener() {
					public void onStart() {
						UmengSocializeTask.getInstance(BasePreviewActivity.this).closeTomast();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						UmengSocializeTask.getInstance(BasePreviewActivity.this).closeTomast();
						if (eCode == UmengSocializeTask.CODE_SUCCESS) {
							Common.showToast("分享成功");
						} else {
							Common.showToast("分享失败");
						}
					}
				});
	}

	/**
	 * 标题不为空时进行授权
	 * 
	 * @param platform
	 */
	@SuppressWarnings("unused")
	private void doBackgroundShare(SHARE_MEDIA platform) {
		if (TextUtils.isEmpty(et_title.getEditableText().toString().trim())) {
			Common.showToast("作品标题不能为空！");
		} else {
			doAuth(platform);
		}
	}

	/**
	 * Only Sina, and only when not already authenticated, goes through OAuth, and it is marked
	 * only on success. On error or cancel the toggle stays closed. Every other case, such as
	 * QZone, is marked at once.
	 */
	private void doAuth(SHARE_MEDIA platform) {
		if (!OauthHelper.isAuthenticated(this, platform) && platform.name().equalsIgnoreCase(SHARE_MEDIA.SINA.name())) {
			UmengSocializeTask.getInstance(this).doOauthVerify(platform, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					AppLog.i(TAG, "doAuth.UMAuthListener.onStart == " + platform.name());
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					AppLog.i(TAG, "doAuth.UMAuthListener.onError == " + platform.name());
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					AppLog.i(TAG, "doAuth.UMAuthListener.onComplete == " + platform.name());
					markPlatform(platform);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}

			});
		} else {
			markPlatform(platform);
		}
	}

	/**
	 * Matches the platform by enum name. Any platform other than QZone and Sina changes nothing.
	 */
	public void markPlatform(SHARE_MEDIA platform) {
		if (platform.name().equalsIgnoreCase(SHARE_MEDIA.QZONE.name())) {
			isShareTo_QZONE = true;
			share_qzone.setImageResource(R.drawable.qzone_open);
		} else if (platform.name().equalsIgnoreCase(SHARE_MEDIA.SINA.name())) {
			share_sina.setImageResource(R.drawable.weibo_open);
			isShareTo_SINA = true;
		}
	}

	/**
	 * Passes results to the Umeng SSO handler registered for this request code, if there is one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = UmengSocializeTask.getInstance(BasePreviewActivity.this).umSocialService.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private TextView selectedTextView;

	/**
	 * DEL is always consumed and never reaches super. Example with tags [a, b] and focus in the
	 * tag field: the first DEL selects chip b, and the second DEL takes the first branch and
	 * removes b from both lists and the container. Afterwards the input field is shown again while
	 * fewer than 12 tags remain.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			if (selectedTextView != null && selectedTextView.isSelected()) {
				String tag = (String) selectedTextView.getTag();
				tagsStrs.remove(tag);
				tagsViews.remove(selectedTextView);
				flTagContainer.removeView(selectedTextView);
				selectedTextView.setSelected(false);
			} else if (etTagInput.hasFocus()) {
				if (selectedTextView != null && selectedTextView.isSelected()) {
					flTagContainer.removeView(selectedTextView);
					String tag = (String) selectedTextView.getTag();
					tagsStrs.remove(tag);
					selectedTextView = null;
				} else {
					int size = tagsViews.size();
					if (size > 0) {
						selectedTextView = tagsViews.get(size - 1);
						selectedTextView.setSelected(true);
					}
				}
			}
			if (tagsStrs.size() < 12) {
				etTagInput.setVisibility(View.VISIBLE);
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * True if any one of coarse location, fine location or Wi-Fi state permission is granted.
	 */
	private boolean checkLocationPermission() {
		PackageManager pm = getPackageManager();
		boolean permissionNet = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
				getPackageName()) == PackageManager.PERMISSION_GRANTED;
		boolean permissionGps = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION",
				getPackageName()) == PackageManager.PERMISSION_GRANTED;
		boolean permissionWifi = pm.checkPermission("android.permission.ACCESS_WIFI_STATE",
				getPackageName()) == PackageManager.PERMISSION_GRANTED;
		return permissionNet || permissionGps || permissionWifi;
	}

	/**
	 * Places the subclass view inside the content frame with the subclass's layout params.
	 */
	public void initContentView() {
		contentView.addView(getContentView(), getContentViewAttribute());
		contentView.requestLayout();
	}

	public abstract View getContentView();

	public abstract FrameLayout.LayoutParams getContentViewAttribute();

	public abstract String getArticleId();

	public String getInputText() {
		return et_title.getText().toString().trim();
	}

	public EditText getEditView() {
		return et_title;
	}

	public abstract void upload();

	private boolean hasInitLocation;

	/**
	 * Joins the tags with commas: [x, y, z] gives "x,y,z", and an empty list gives "".
	 */
	public String getAllTag() {
		StringBuffer allTag = new StringBuffer();
		int i = 0;
		try {
			for (i = 0; i < tagsStrs.size(); i++) {
				allTag.append(tagsStrs.get(i));
				if (i < tagsStrs.size() - 1) {
					allTag.append(",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.i("tags", allTag.toString());
		return allTag.toString();
	}

	/**
	 * Formats the coordinates as "latitude,longitude", for example "0.0,0.0" when none is set.
	 */
	public String getLocation() {
		return locationXY[0] + "," + locationXY[1];
	}

	/**
	 * Acts only on ACTION_DOWN, and always passes the event on to super afterwards. A touch in the
	 * title commits pending tag text. A touch outside both fields commits pending text, hit-tests
	 * the chips, and sends focus to the hidden field: the keyboard opens for a chip hit and closes
	 * otherwise.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (null != etTagInput) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Rect tagRec = new Rect();
				Rect titleRect = new Rect();
				etTagInput.getGlobalVisibleRect(tagRec);
				et_title.getGlobalVisibleRect(titleRect);
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				if (tagRec.contains(x, y) || titleRect.contains(x, y)) {// 点击传递给子布局

					if(titleRect.contains(x, y)){
						String tagString = etTagInput.getText().toString().trim();
						if (!TextUtils.isEmpty(tagString)) {
							tagString = tagString.substring(0, Math.min(tagString.length(), 16));
							addTags(tagString);
						}
					}

					if (selectedTextView != null) {
						selectedTextView.setSelected(false);
					}
				} else {
					// 添加标签
					String tagString = etTagInput.getText().toString().trim();
					if (!TextUtils.isEmpty(tagString)) {
						tagString = tagString.substring(0, Math.min(tagString.length(), 16));
						addTags(tagString);
					}

					boolean isInTagsView = false;
					if (selectedTextView != null) {
						selectedTextView.setSelected(false);
					}
					for (int i = 0; i < tagsViews.size(); i++) {
						TextView local = tagsViews.get(i);
						Rect r = new Rect();
						local.getGlobalVisibleRect(r);
						if (r.contains((int) ev.getX(), (int) ev.getY())) {
							isInTagsView = true;
							if (local.isSelected()) {
								local.setSelected(false);
							} else {
								local.setSelected(true);
								selectedTextView = local;
							}
							break;
						}
					}

					if (isInTagsView) {
						etInVisiable.requestFocus();
						if(isSoftHide){
							Common.showSoftInput(etInVisiable, this);
						}
						
					} else {
						if(!isSoftHide){
							Common.hideSoftInput(etInVisiable, this);
						}
						
					}
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	EditText focusText = null;
	/**
	 * True while the layout listener judges the keyboard to be closed.
	 */
	boolean isSoftHide = false;

	/**
	 * Treats the keyboard as open when the obscured bottom area is more than 15% of the root
	 * height. For example, with a 2000 px root and a visible bottom of 1200, 800 > 300 means open.
	 * On each layout pass while it is closed, pending tag text is committed and focus moves to the
	 * hidden field; once the input is empty, addTags adds nothing.
	 */
	private void registInputMethod(final View contentView) {
		ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				contentView.getWindowVisibleDisplayFrame(r);
				int screenHeight = contentView.getRootView().getHeight();
				int keypadHeight = screenHeight - r.bottom;
				if (keypadHeight > screenHeight * 0.15) {
					isSoftHide = false;
				} else {
					String tagString = BasePreviewActivity.this.etTagInput.getText().toString().trim();
					tagString = tagString.substring(0, Math.min(tagString.length(), 16));
					addTags(tagString);
					isSoftHide = true;
					if (etTagInput != null) {
						etTagInput.clearFocus();
					}
					if (et_title != null) {
						et_title.clearFocus();
					}
					if (etInVisiable != null) {
						etInVisiable.requestFocus();
					}
				}
			}
		});
	}

	/**
	 * Serves both fields; type selects which branch runs.
	 */
	class MyTextWatcher implements TextWatcher {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private int type;

		MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Enables publish on any text, including spaces only; onClick still checks the trimmed
			// title.
			if (type == TITLEINPUT) {
				if (TextUtils.isEmpty(s)) {
					tvManage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_share_publish_disable));
					tvManage.setEnabled(false);
				} else {
					tvManage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_share_publish_enable));
					tvManage.setEnabled(true);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (type == TAGINPUT) {
				// Commits the text as a tag once a separator is typed; see checkIsNewTag.
				if (checkIsNewTag(etTagInput.getText().toString())) {
					String tagString = etTagInput.getText().toString().trim();
					tagString = tagString.substring(0, Math.min(tagString.length(), 16));
					addTags(tagString);
				}
			}
			
			// Strips newlines from the title. setText calls the watcher again with text that has
			// no newline, so this branch does not repeat.
			if(type == TITLEINPUT && s.toString().contains("\n")) {
				AppLog.e(TAG, "replace前 s.toString() == "  + s.toString() +"###");
				String tempS = s.toString().replace("\n", "");
				AppLog.e(TAG, "replace后 s.toString() == "  + s.toString()+"###");
				et_title.setText(tempS);
				
				et_title.setSelection(tempS.length());
				
			}

			// Caps the title at 140 characters. A 150-character paste keeps characters 0–139 and
			// puts the caret at 140. The nested setText sees length 140 and does not enter this
			// branch again.
			if(type == TITLEINPUT && s.length() > 140){
				selectionStart = et_title.getSelectionStart();  
		        selectionEnd = et_title.getSelectionEnd();
		        s.delete(140, s.length());
		        et_title.setText(s);  
		        et_title.setSelection(140);  
			}
			
		}
	}

	/**
	 * Maps a maker type to its analytics label. Any other value, including the -1 default from
	 * onCreate, gives "".
	 */
	protected String getPublishType(int mMakerType) {
		String type = "";
		switch (mMakerType) {
		case MakerHelper.MAKER_WEB:
			type = "网页";
			break;
		case MakerHelper.MAKER_MANHUA:
			type = "暴走漫画";
			break;
		case MakerHelper.MAKER_CHAT:
			type = "暴走对话";
			break;
		case MakerHelper.MAKER_FACE:
			type = "暴走表情";
			break;
		case MakerHelper.MAKER_UPLOAD_PIC:
			type = "上传图片";
			break;
		case MakerHelper.MAKER_UPLOAD_VIDEO:
			type = "上传视频";
			break;
		case MakerHelper.MAKER_BAOZOUTI:
			type = "暴走体";
			break;
		case MakerHelper.MAKER_NAOCAN:
			type = "脑残对话";
			break;
		case MakerHelper.MAKER_TUCAO:
			type = "神吐槽";
			break;
		}
		return type;
	}
	
	@Override
	public void onBackPressed() {
		// Reports the cancel event after super has begun finishing, the same report the back
		// button in onClick sends.
		super.onBackPressed();
		try {
			ZhugeAUtils.onPublish(getPublishType(mMakerType), "取消", getAllTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
