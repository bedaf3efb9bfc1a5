/*
 * Builds a square sticker from one base image and one draggable text layer, saves it as a PNG and
 * opens the share screen. onCreate decodes the image from the incoming item's text-free path, or
 * from a bundled drawable, and sizes the body view to nine-tenths of the screen width. It also
 * makes the editing area a dWidth square. The text tool hands the current text, color and the
 * static textSize to FaceMakerTextEditActivity, and onActivityResult applies what comes back.
 * Touches and lock callbacks keep only the touched layer movable, and preview flattens both layers
 * onto a white square bitmap.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.LogUtils;
import com.cyvatro.android.views.DragScaleImageView;
import com.cyvatro.android.views.DragScaleTextView;
import com.ixtedex.MakerHelper;
import com.belsavio.expression.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sky.manhua.entity.TextInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FaceMakerActivity extends MakerInterfaceActivity implements View.OnClickListener{
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
	 * drag.
	 */
	private int moveX;
	private int moveY;
	
	
	private LinearLayout faceMakerToolText;
	/**
	 * Screen width in pixels, used both as the side of the editing square and as the side of the
	 * saved bitmap.
	 */
	private int dWidth;
	/**
	 * Read from the incoming extras and passed on unchanged to the share screen.
	 */
	private boolean isFromSelect;
	
	private ImageView mPreviewBtn;//预览点击按钮
	private FaceDetail.image mImageDetail;
	
	/**
	 * Image loader options: cache in memory and on disk, decode as ARGB_8888, and subsample by an
	 * integer factor.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.build();
	private Bitmap mImageBmp;
	/**
	 * Tags of the layer kinds in use; onActivityResult adds one for text, and computePicType joins
	 * them.
	 */
	private Set<String> mPicSet = new HashSet<String>();//记录使用的图片类型
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_maker_activity);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// Requires extras holding a FaceDetail.image under item_detail_data; without them the next
		// lines throw.
		Bundle mExtras = getIntent().getExtras();
		mImageDetail = (FaceDetail.image) mExtras.getSerializable("item_detail_data");
		mImagePath =  mImageDetail.getImage_url_without_text();
		isFromSelect = mExtras.getBoolean("from_image_select");
		 dWidth = GeneralTools.getScreenWidth(this);
		Bitmap imageBmp =  getImageBitmap();
		body = ((DragScaleImageView) this.findViewById(R.id.body));
		// A null bitmap, such as from a file that cannot be decoded, leaves the body view unsized
		// and empty.
		if (imageBmp != null) {
			int w = imageBmp.getWidth();
			int h = imageBmp.getHeight();
			// Fits the long side to nine-tenths of the screen width and keeps the aspect ratio.
			// For example, dWidth 1080 gives 972, so an 800x400 image gets a 972x486 minimum size.
			// The int cast happens before the ratio, so the scaled side is integer-divided.
			if (w > h) {
				body.setMinimumWidth((int)(dWidth*4.5f/5f));
				body.setMinimumHeight((int)(dWidth*4.5f/5f)*h/w);
			} else if (h == w) {
				body.setMinimumWidth((int)(dWidth*4.5f/5f));
				body.setMinimumHeight((int)(dWidth*4.5f/5f));
			} else {
				body.setMinimumWidth((int)(dWidth*4.5f/5f)*w/h);
				body.setMinimumHeight((int)(dWidth*4.5f/5f));
			}
			
			body.setImageBitmap(imageBmp);
		}
		textView  = (DragScaleTextView) this.findViewById(R.id.text);
		textView.setTextColor(Color.parseColor("#000000"));
		// These tags match the lockType values handled in callbackLockImage.
		textView.init(this, "text");
		body.init(this, "body");
		
		faceMakerToolText = (LinearLayout) findViewById(R.id.face_maker_tool_text);
		mPreviewBtn = (ImageView) findViewById(R.id.face_maker_preview);
		
		mPreviewBtn.setOnClickListener(this);
		
		RelativeLayout mFaceMakerLayout = (RelativeLayout) findViewById(R.id.face_maker_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFaceMakerLayout.getLayoutParams();
		// Setting the height to the screen width gives a square editing area, which drawBztBitmap
		// reproduces at dWidth x dWidth.
		lp.height = dWidth;
		LogUtils.IMZW("the width == "+dWidth);
		mFaceMakerLayout.setLayoutParams(lp);
		
		faceMakerToolText.setOnClickListener(this);
	}
	

	

	/**
	 * Decodes at full size with no sampling, and stores the result in mImageBmp as well as
	 * returning it. A null mImagePath falls back to the bundled panda_face drawable.
	 */
	private Bitmap getImageBitmap() {
		
		if (mImagePath != null) {
			File file = new File(mImagePath);
			String filePath =file.getAbsolutePath();//获取绝对路径  
			mImageBmp = BitmapFactory.decodeFile(filePath);
		}else {//本地
			mImageBmp = BitmapFactory.decodeResource(getResources(), R.drawable.panda_face);
		}
		
		return mImageBmp;
	}
	
	
	
	/**
	 * Records the press point and locks both layers on a release within 10 px on both axes, which
	 * counts as a tap. For example, down at (100,200) and up at (108,195) is a tap. The event is
	 * always passed on to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveX = (int)event.getRawX();
			moveY = (int)event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			
			break;
		case MotionEvent.ACTION_UP:
			int upX = (int)event.getRawX();
			int upY = (int)event.getRawY();
			int disX = upX-moveX;
			int disY = upY-moveY;
			// 视为点击时锁定所有图层
			if (Math.abs(disX)<=10&&Math.abs(disY)<=10) {
				body.setLockImage(true);
				textView.setLockImage(true);
			}
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(event);
	}
	

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.face_maker_preview:
			// Stays disabled until onResume re-enables it, so a second tap cannot save and launch
			// twice.
			mPreviewBtn.setClickable(false);
			String fileName = System.currentTimeMillis()+".png";
			// The returned path becomes the item's url, while mImagePath stays as the text-free
			// source and the item is flagged local.
			String path = GeneralTools.saveImageToSDCard(this, drawBztBitmap(), fileName, 100);
			i = new Intent();
			Bundle bundle = new Bundle();
			mImageDetail.setUrl(path);
			mImageDetail.setImage_url_without_text(mImagePath);
			mImageDetail.setIsLocal(true);
			// 分享页读的是 FaceImageBean 列表
			FaceDetail shared = new FaceDetail();
			shared.images.add(mImageDetail);
			FaceListBean list = new FaceListBean();
			list.convertFromOldBean(shared);
			bundle.putParcelableArrayList("item_detail_data", list.images);
			bundle.putBoolean("from_face_maker", true);
			bundle.putBoolean("from_image_select", isFromSelect);
			i.putExtras(bundle);
			i.setClass(this, FaceShareActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
			break;
		case R.id.face_maker_tool_text:
			// The result comes back through onActivityResult under request code 1001.
			i = new Intent(this, FaceMakerTextEditActivity.class);
			i.putExtra("text", textView.getText().toString());
			i.putExtra("textColor", textView.getCurrentTextColor());
			i.putExtra("textSize", textSize);
			i.putExtra("mClassType", FaceMakerTextEditActivity.FACE_MAKER);
			startActivityForResult(i, 1001);
			break;
		default:
			break;
		}
		
	}


private DragScaleTextView textView;


private DragScaleImageView body;


private String mImagePath;



/**
 * Shared with FaceMakerTextEditActivity, which changes it directly; onDestroy puts it back to 20.
 */
public static float textSize = 20;//默认20
	/**
	 * Acts on any returned Intent, whatever the request or result code; the edit screen's cancel
	 * button returns no data, so that case is skipped. The color goes into MakerHelper keyed by
	 * the text view's hashCode as a hex string, for example ff000000 for opaque black. The text
	 * layer is unlocked so it can be dragged right away.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			mPicSet.add("文字");
			textView.setVisibility(View.VISIBLE);
			String text = data.getStringExtra("text");
			int textColor=data.getIntExtra("textColor", Color.parseColor("#000000"));
			textView.setLockImage(false);
			textView.setText(text);
			TextInfo textInfo = new TextInfo();
			textInfo.color = Integer.toHexString(textColor);
			textInfo.content = text;
			MakerHelper.makerInfo.getTextHashMap().put(textView.hashCode(), textInfo);
			textView.setTextSize(textSize);
			textView.setTextColor(textColor);
			textView.requestLayout();
		}
	}
	
	
	/**
	 * Paints a white dWidth square, then draws the body and, if present, the text layer at their
	 * getLeft/getTop offsets within the square layout.
	 */
	private Bitmap drawBztBitmap() {
		Bitmap bg = Bitmap.createBitmap(dWidth, dWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bg);
		canvas.drawColor(Color.WHITE);
		Bitmap body = this.body.getDrawingBimap();
		canvas.drawBitmap(body, this.body.getLeft(), this.body.getTop(), new Paint());
		Bitmap text = textView.getDrawingBimap();
		if (text != null) {
			canvas.drawBitmap(text, this.textView.getLeft(), this.textView.getTop(), new Paint());
		}
		return bg;
	}


	/**
	 * Locks every layer except the one named: a text touch locks the body, a body touch locks the
	 * text, and face locks both. Other values change nothing.
	 */
	@Override
	public void callbackLockImage(String lockType) {
		if ("text".equals(lockType)) {
			body.setLockImage(true);
		}else if ("face".equals(lockType)) {
			body.setLockImage(true);
			textView.setLockImage(true);
		}else if ("body".equals(lockType)) {
			textView.setLockImage(true);
		}
		
	}

	/**
	 * Gives a loaded ImageView a square minimum size as a fraction of screen width. Type 0 gives
	 * 3/10 (324 px at dWidth 1080) and type 1 gives 3/5 (648 px); other types and failed loads
	 * leave the view unchanged.
	 */
	class FaceMakerImageLoadingListener implements ImageLoadingListener{

		private int type;
		
		public FaceMakerImageLoadingListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (type == 0) {
					imageView.setMinimumWidth((int) (dWidth*3f/10f));
					imageView.setMinimumHeight((int) (dWidth*3f/10f));
				}else if (type == 1) {
					imageView.setMinimumWidth((int) (dWidth*3f/5f));
					imageView.setMinimumHeight((int) (dWidth*3f/5f));
				}
			}
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
		
	}

	@Override
	protected void onDestroy() {
		// Reset so the next maker session starts at the default size.
		textSize = 20f;//默认值
		super.onDestroy();
		// Clears the preview data held in MakerHelper on leaving.
		MakerHelper.makerPreviewData.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPreviewBtn.setClickable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Joins the tags with a trailing comma: one tag gives "tag," and an empty set gives an empty
	 * string. HashSet order is unspecified.
	 */
	private String computePicType(){
		StringBuilder builder = new StringBuilder();
		Iterator<String> iterator = mPicSet.iterator();
		while (iterator.hasNext()) {
			String picType = iterator.next();
			builder.append(picType);
			builder.append(",");
		}
		return builder.toString();
	}
}
