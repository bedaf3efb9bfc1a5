/*
 * Shows a made picture before it is published and runs the upload. Types other than MAKER_MANHUA
 * show the shared MakerHelper.mPublishBitmap directly. MAKER_MANHUA instead loads a file path from
 * the intent, scales it to the screen width and resizes contentView to match. upload() opens the
 * progress dialog and then either uploads at once or first has doPublish write a 600-pixel-wide
 * JPEG copy of the bitmap. uploadWork runs one MakerAsyncTask at a time; on a two-item result it
 * stores the article id and picture URL, records the work locally and reports success.
 */
package com.ixtedex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baozoumanhua.android.ApplicationContext;
import com.belsavio.expression.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sky.manhua.entity.Work;
import com.sky.manhua.maker.db.FileService;
import com.sky.manhua.maker.task.MakerTaskListener;
import com.sky.manhua.maker.tools.FileUtil;
import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;
import com.sky.manhua.util.ZhugeAUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MakerPreviewActivity extends BasePreviewActivity implements View.OnClickListener{
 
	private TextView tittle;
	/**
	 * The upload in flight; uploadWork cancels it before it starts another.
	 */
	private MakerAsyncTask uploadTask;
	/**
	 * Article id and picture URL from the last successful upload. getArticleId returns the id,
	 * which is null until an upload succeeds.
	 */
	private String articleId;
	private String mMakerPicUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Common.setLight(getWindow());
		// Types other than MAKER_MANHUA need the bitmap already prepared in
		// MakerHelper.mPublishBitmap, and the activity finishes when it is missing.
		if(mMakerType != MakerHelper.MAKER_MANHUA)
		{
			if (MakerHelper.mPublishBitmap == null) 
			{
				finish();
			}
		}
		initView();
	}
	
	private ImageView imageView;
	/**
	 * With no memory or disk cache and no scale type, the loader decodes the file at full size in
	 * RGB_565, and onLoadingComplete does the scaling itself.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.cacheOnDisk(false)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.NONE)
	.build();
	
	private void initView()
	{
		tittle = (TextView) findViewById(R.id.topTitle);
		tittle.setVisibility(View.VISIBLE);
		tittle.setText("预览");
		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.left_img).setVisibility(View.VISIBLE);
		imageView = (ImageView) findViewById(R.id.user_head);
		if(mMakerType != MakerHelper.MAKER_MANHUA)
		{
			imageView.setImageBitmap(MakerHelper.mPublishBitmap);
		}else{
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().displayImage("file://" + getIntent().getStringExtra("path"), imageView, options, new ImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {
				}
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}

				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
					// The MATRIX scale type is needed for setImageMatrix below to take effect.
					imageView.setScaleType(ImageView.ScaleType.MATRIX);
					
					// scale the image to the screen width
					float scale = (float)ApplicationContext.dWidth / loadedImage.getWidth();
					Matrix mx = new Matrix();
					mx.setScale(scale, scale);
					imageView.setImageMatrix(mx);
					
					// Example: a screen width of 1080 and a 540x800 image give a scale of 2.0, so
					// the content view becomes full width and 1600 pixels tall and the whole
					// scaled image fits.
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							(int)(loadedImage.getHeight() * scale) );
					
					// contentView is set in getContentView; this resize relies on it having been
					// inflated before the load completes.
					contentView.setLayoutParams(fl);
				}
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
		initPopupWindow();
	}
	
	RelativeLayout mPopupLayout;
	/**
	 * The success layout starts hidden, and onClick hides it again when it is tapped.
	 */
	private void initPopupWindow()
	{
		mPopupLayout = (RelativeLayout) findViewById(R.id.maker_publish_success_layout);
		mPopupLayout.setVisibility(View.GONE);
		mPopupLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, including left_img, which has no case in the
		// switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maker_publish_success_layout:
			mPopupLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	private void publishMaker()
	{
	}
	
	
	/**
	 * Saves the publish bitmap to a file and then starts its upload. Any exception or Error while
	 * naming, writing or scaling ends in publishFail instead of uploadWork.
	 */
	private void doPublish() {
		String title;
		AppLog.v("pull", "保存并开始上传制作器作品！");
		FileOutputStream fos = null;
		try {
			// The timestamp prefix keeps names unique when the input text repeats or is empty. The
			// text is cut to 64 characters, so the name stays within a file system's 255 bytes.
			String text = getInputText();
			title = System.currentTimeMillis() + "-" + text.substring(0, Math.min(text.length(), 64));
			// replace characters that are not allowed in file names
			String reservedChars = "|\\?*<\":>+[]/'";
			// Example: text a:b at time 1700 gives 1700-a:b, which becomes 1700-a_b. The digits
			// and hyphen of the prefix are never in the set, so only the text part changes.
			for (char c : reservedChars.toCharArray()) {
				title = title.replace(c, '_');
			}
			
			
			String fullname = FileUtil.getWorkSaveDire() + File.separator
					+ title + ".png";
			// Internal storage is the default. The external work directory takes its place only
			// when storage is available and the directory exists and is writable after an
			// attempted mkdir.
			File folder = this.getFilesDir();
			if (Common.externalStorageAvailable()) {
				try {
					folder = new File(FileUtil.getWorkSaveDire());
					if (!folder.exists()) {
						folder.mkdir();
					}
					if (!folder.exists() || !folder.canWrite()) {
						folder = this.getFilesDir();
					}
				} catch (Exception e) {
				}
			}
			
			// When folder still refers to the getFilesDir object, openFileOutput writes the plain
			// name in private mode to internal storage. Otherwise the file goes to fullname in the
			// external work directory.
			if (folder == this.getFilesDir()) {
				fos = this.openFileOutput(title + ".png", Context.MODE_PRIVATE);
			} else {
				File workFile = new File(fullname);
				fos = new FileOutputStream(workFile);
			}
			
			
			int bmpWidth = MakerHelper.mPublishBitmap.getWidth();
			int bmpHeight = MakerHelper.mPublishBitmap.getHeight();
			// Both axes are scaled by 600 / width to keep the aspect ratio. Example: a 1200x1800
			// bitmap gets 0.5 and becomes 600x900, while a 300-wide bitmap is enlarged to 600.
			float scaleWidth = 600.0F / bmpWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap resizeBmp = Bitmap.createBitmap(MakerHelper.mPublishBitmap , 0, 0, bmpWidth, bmpHeight, matrix, true);
			// The image is encoded at JPEG quality 98 and the scaled copy is recycled at once; the
			// shared source bitmap is left as it is.
			resizeBmp.compress(Bitmap.CompressFormat.JPEG, 98, fos);
			Common.recyclyBm(resizeBmp);
			// The stream is closed before the upload starts so the file is complete on disk. The
			// finally block closes it again and ignores any exception, which also covers the error
			// paths.
			fos.close();
			uploadWork(title + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			publishFail();
		}catch (Error e) {
			e.printStackTrace();
			publishFail();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Only one upload runs at a time: a task that exists and is not cancelled is cancelled before
	 * the new one is created.
	 */
	private void uploadWork(final String fileName) {
		if (uploadTask != null && !uploadTask.isCancelled()) {
			uploadTask.cancel(true);
		}
		uploadTask = new MakerAsyncTask(new MakerTaskListener.uploadWorkListener() {

			@Override
			public void onProgressUpdate(int persent) {
			}

			@Override
			public void onFinish(ArrayList<String> result) {
				// A successful result has exactly two entries, the article id and then the picture
				// URL; null or any other size counts as failure.
				if (result == null || result.size() != 2)
				{
					publishFail();
				}
				else {
					articleId = result.get(0);
					mMakerPicUrl = result.get(1);
					long id = Integer.parseInt(result.get(0));
					// An id of -1 is replaced by the negated current time, which gives the local
					// Work record a negative id taken from this moment.
					if (id == -1) {
						id = -System.currentTimeMillis();
					}
					Work work = new Work(id, fileName, FileUtil
							.getWorkSavePath(fileName), Common.getMonthDay());
					FileService fileService = new FileService();
					fileService.saveWork(work);
					// The analytics call is guarded so that an exception there cannot stop the
					// share and success steps below.
					try{
						ZhugeAUtils.onPublish(getPublishType(mMakerType), 
								"成功",getAllTag());
					} catch (Exception e) {
						e.printStackTrace();
					}
					isNeedShare(mMakerPicUrl);
					publishSuccess();
				}
			}
		},mMakerType);
		// The task receives its arguments in this order: file name, its work-save path, tags,
		// location and input text.
		uploadTask.execute(
				fileName,
				FileUtil.getWorkSavePath(fileName),
				getAllTag(),
				getLocation(),
				getInputText());	
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput(IBinder token)
	{
		// With a null token the call is skipped; otherwise the keyboard is hidden only if it was
		// not forced open.
		if(token != null)
		{
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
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
	public View getContentView() {
		// The inflated view is kept in contentView so that the image-load callback can resize it
		// later.
		contentView =  LayoutInflater.from(this).inflate(R.layout.getui_notification, null);
		return contentView;
	}

	@Override
	public FrameLayout.LayoutParams getContentViewAttribute() {
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		return fl;
	}
	View contentView;


	@Override
	public String getArticleId() {
		return articleId;
	}

	/**
	 * Opens the progress dialog when one exists, then uploads. MAKER_MANHUA uploads at once under
	 * a fixed name and writes no file; other types go through doPublish, which writes the bitmap
	 * first.
	 */
	@Override
	public void upload() {
		if (publishDialog != null) {
			progressMsgTv.setText("正在上传神作...   ");
			progressMsgTv
					.setTextColor(Color.parseColor("#404040"));
			load_progress_bar.setVisibility(View.VISIBLE);
			publishDialog.show();
		}
		if (mMakerType == MakerHelper.MAKER_MANHUA) {
			uploadWork("baozoumanhua");
		} else {
			doPublish();
		}
	}

}
