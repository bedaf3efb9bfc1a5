/*
 * Runs a live camera preview through GPUImage with a two-input blend filter, whose stencil image
 * comes from the launching intent's file path or from a default drawable. onCreate reads the
 * extras, wires the views and filter-selection listeners, installs the filter and sizes the layout
 * to the stencil's aspect ratio, then creates the inner CameraLoader, which opens the camera in
 * onResume and releases it in onPause. In camera mode, capture renders the GPU preview to a file
 * and onPictureFinished opens FaceEditActivity; in sticker mode the sticker view's bitmap is saved
 * instead. Gallery picks with request 200 are cropped by UCrop and passed to LocalImageActivity,
 * while request 400 results go straight to FaceEditActivity.
 */
package com.cyvatro.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.gpuimage.CameraHelper;
import com.cyvatro.android.gpuimage.GPUImageFilterTools;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.BZImageLoader;
import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.FaceFilterSelectListener;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.CameraFaceFilterView;
import com.cyvatro.android.views.CameraFilterView;
import com.cyvatro.android.views.CameraSimpleStickerView;
import com.cyvatro.android.views.RatioLayout;
import com.belsavio.expression.R;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.LorroNoPhotoFace;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.PictureFinishCallback;

/**
 * The activity is its own click, slider and capture-finished listener, so onClick and
 * onProgressChanged tell sources apart by view identity or id.
 */
@SuppressLint("InlinedApi")
public class CameraActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PictureFinishCallback {

	public static final String TAG = "CameraActivity";

	/**
	 * MODE_CAMARE_FACE captures from the GL preview, while MODE_SELECT_FACE captures the
	 * composited sticker view; onClick reads currentMode to choose.
	 */
	private static final int MODE_CAMARE_FACE = 0;
	private static final int MODE_SELECT_FACE = 1;
	/**
	 * Permission request code, kept apart from the activity-result codes 200 (crop path) and 400
	 * (direct path).
	 */
	protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	ImageView mSwichBtn;
	private ImageView mCapture, mBactBtn,mToSelectLocal;
	private CameraFaceFilterView mFaceFilterView;
	RatioLayout mParentLl;
	CameraFilterView mFilterView;
	GPUImageFilter mFilter;
	private GPUImage mGPUImage;
	private CameraHelper mCameraHelper;
	private CameraLoader mCamera;
	private GLSurfaceView mGLSurfaceView;
	/**
	 * Either field may be null when the extra is absent; every later check goes through
	 * TextUtils.isEmpty, which treats null as empty.
	 */
	private String filterFromPath = "", face_http_path="";
	RelativeLayout guidView1, guidView2;
	private Uri mDestinationUri;
	CameraSimpleStickerView mAddFaceView;
	private SharedPreferences mSharedPreferences;
	private ImageView iKnow;
	private SeekBar mSeekBar;
	/**
	 * Set on each stencil selection and read by handleCropResult only when filterFromPath is
	 * empty.
	 */
	String currentFilterPath = "";
	int currentMode = MODE_CAMARE_FACE;
	private long template_id;
	/**
	 * Set by setUpCamera after a successful open and cleared by releaseCamera, so the camera is
	 * released at most once per open.
	 */
	private boolean isCameraActive = false;
	/**
	 * Set by onActivityResult on RESULT_OK so that the onResume that follows skips reopening the
	 * camera; onResume clears it again.
	 */
	private boolean isActivityResult = false;
	View mBgView;

	/**
	 * The template id is read back with a default of 0 when missing.
	 */
	public static void start(Activity activity, long templateId, String faceUrl, String icon_httpUrl){
		Intent intent = new Intent(activity,CameraActivity.class);
		intent.putExtra("filePath", faceUrl);
		intent.putExtra("template_id", templateId);
		intent.putExtra("httpPath", icon_httpUrl);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		filterFromPath = getIntent().getStringExtra("filePath");
		template_id = getIntent().getLongExtra("template_id", 0L);
		face_http_path = getIntent().getStringExtra("httpPath");

		// Every crop writes to this one cache file, so each new crop overwrites the last.
		mDestinationUri = Uri.fromFile(new File(getCacheDir(), "FaceLorroNo.jpeg"));

		// initViews must run first, because cameraInit and initFirstView use views it looks up.
		initViews();
		cameraInit();
		initFirstView();
	}

	private void cameraInit() {
		mCameraHelper = new CameraHelper(this);
		mCamera = new CameraLoader();
		// The switch button is hidden unless the device has both a front and a back camera.
		if(!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()){
			mSwichBtn.setVisibility(View.GONE);
		}
	}

	private void initFirstView(){
		mSharedPreferences = getSharedPreferences("face_preference.pref", Context.MODE_PRIVATE);
		guidView1 = (RelativeLayout) findViewById(R.id.guide_view_1);
		guidView2 = (RelativeLayout) findViewById(R.id.guide_view_2);
		// The flag defaults to true, so only the first launch shows guide 1 with the preview
		// hidden. Tapping it reveals the preview and guide 2. The flag is written right away, so
		// the guide never shows again even if the user leaves early.
		if (mSharedPreferences.getBoolean("first_camera_start", true)) {
			guidView1.setVisibility(View.VISIBLE);
			mParentLl.setVisibility(View.INVISIBLE);
			guidView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guidView1.setVisibility(View.GONE);
					mParentLl.setVisibility(View.VISIBLE);
					guidView2.setVisibility(View.VISIBLE);
				}
			});
			mSharedPreferences.edit().putBoolean("first_camera_start", false).commit();
		}

		iKnow = (ImageView) findViewById(R.id.i_know_1);
		iKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guidView2.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Probes a camera by opening it, and reports in-use when open throws. The finally block
	 * releases any camera it opened so the probe never holds it; on the exception path test is
	 * still null there.
	 */
	public boolean isCameraInUse(int facing) {
		Camera test = null;
		try {
			test = Camera.open(facing);
		} catch (RuntimeException e) {
			return true;
		} finally {
			if (test != null) {
				test.release();
				test = null;
			}
		}
		return false;
	}

	@Override
	public void onPictureFinished(String imgName) {
		MLog.d("take picture image path == "+imgName);
		// Re-enables the buttons that onClick disabled when the capture started.
		mSwichBtn.setClickable(true);
		mCapture.setClickable(true);
        FaceEditActivity.start(this, template_id, imgName, face_http_path, true);
	}

	private void initViews() {
        mSeekBar = (SeekBar) findViewById(R.id.mySeekBar);
        mSeekBar.setOnSeekBarChangeListener(this);
		mFilterView = (CameraFilterView) findViewById(R.id.camera_filter_view);
		mSwichBtn = (ImageView) findViewById(R.id.img_switch_camera);
		mBactBtn = (ImageView) findViewById(R.id.title_bar_back);
		mParentLl = (RatioLayout) findViewById(R.id.ll_p);
		mGLSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
		mAddFaceView = (CameraSimpleStickerView) findViewById(R.id.add_face_view);
		mBgView = findViewById(R.id.bg_view);
		// GPUImage is bound to the surface here, before setSurfaceParam installs the first filter.
		mGPUImage = new GPUImage(this);
		mGPUImage.setGLSurfaceView(mGLSurfaceView);
		mCapture = (ImageView) findViewById(R.id.button_capture);
		mToSelectLocal = (ImageView) findViewById(R.id.to_select_local);
		mFaceFilterView = (CameraFaceFilterView) findViewById(R.id.face_filter_view);
		mFaceFilterView.setSelectLisener(new FaceFilterSelectListener() {
			@Override
			public void onFilterSelect(Bitmap largeBM, int position, String imgPath) {
				// Position 0 clears the stencil with the empty drawable and leaves
				// currentFilterPath unchanged. Any other position records the stencil path for
				// later cropping.
				if (position == 0) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
					// The cast relies on mFilter being the blend filter that setSurfaceParam
					// created.
					GPUImageFilterTools.changeStencil(CameraActivity.this, (GPUImageTwoInputFilter) mFilter, bmp);
					mAddFaceView.setBgImage(bmp);
				} else {
					currentFilterPath = imgPath;
					GPUImageFilterTools.changeStencil(CameraActivity.this, (GPUImageTwoInputFilter) mFilter, largeBM);
					mAddFaceView.setBgImage(largeBM);
				}
			}

			@Override
			public void onFaceSelect(Bitmap smallBM, int position) {
				// 0 returns to camera mode, 1 opens the gallery, higher positions add a face sticker
				if (position > 1) {
					// Entering sticker mode shows the sticker view over a background view; capture
					// then saves this view instead of the camera frame.
					currentMode = MODE_SELECT_FACE;
					mAddFaceView.setVisibility(View.VISIBLE);
					mBgView.setVisibility(View.VISIBLE);
					mAddFaceView.addSticker(smallBM);
				} else if (position == 0) {
					currentMode = MODE_CAMARE_FACE;
                    mAddFaceView.setVisibility(View.GONE);
                    mBgView.setVisibility(View.GONE);
				} else if (position == 1) {
					pickFromGallery();
				}
			}
		});
		mFaceFilterView.setOnShowViewListener(new CameraFaceFilterView.ShowViewListener() {
			@Override
			public void showListener(String url) {
				mFilterView.show(url);
			}
		});
		mFilterView.setSelectLisener(new FaceFilterSelectListener() {
			@Override
			public void onFilterSelect(Bitmap largeBM, int position, String imgPath) {
				GPUImageFilterTools.changeStencil(CameraActivity.this, (GPUImageTwoInputFilter) mFilter, largeBM);
				currentFilterPath = imgPath;
				mAddFaceView.setBgImage(largeBM);
			}

			@Override
			public void onFaceSelect(Bitmap smallBM, int position) {
				// Unlike the face list above, any position chosen in this view enters sticker
				// mode.
				currentMode = MODE_SELECT_FACE;
				mAddFaceView.setVisibility(View.VISIBLE);
				mBgView.setVisibility(View.VISIBLE);
				mAddFaceView.addSticker(smallBM);
			}
		});
		setOnClickListener();
		setSurfaceParam();
	}

	/**
	 * Replaces the filter only when none is set yet, or when the new one is of a different class.
	 * A second LorroNoPhotoFace filter is ignored, and the existing FilterAdjuster is kept with
	 * it.
	 */
	private void switchFilterTo(final GPUImageFilter filter) {
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mGPUImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}

	private void setSurfaceParam() {
		Bitmap bm;
		// An incoming stencil path hides the face filter list and uses the decoded file for both
		// the blend filter and the sticker background; otherwise the panda drawable is used.
		if (!TextUtils.isEmpty(filterFromPath)) {
			mFaceFilterView.setFilterDismiss();
			bm = BitmapFactory.decodeFile(filterFromPath);
			switchFilterTo(GPUImageFilterTools.createBlendFilterWithBitmap(this, LorroNoPhotoFace.class, bm));
		} else {
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.panda_face);
			switchFilterTo(GPUImageFilterTools.createBlendFilter(this, LorroNoPhotoFace.class));
		}

		mAddFaceView.setBgImage(bm);

		float height = bm.getHeight();
		float width = bm.getWidth();

		// The layout takes the stencil's width/height ratio; for example, a 300x400 image gives
		// 0.75.
		mParentLl.setRatio(width / height);
	}

	private void setOnClickListener() {
		mSwichBtn.setOnClickListener(this);
		mCapture.setOnClickListener(this);
		mBactBtn.setOnClickListener(this);
		mToSelectLocal.setOnClickListener(this);
	}

	private void startCropActivity(@NonNull Uri uri) {
		// Crops to a square capped at 300x300 and writes it to mDestinationUri; UCrop returns with
		// UCrop.REQUEST_CROP.
		UCrop uCrop = UCrop
				.of(uri, mDestinationUri)
				.withAspectRatio(1.0F, 1.0F)
				.withMaxResultSize(300, 300);

		UCrop.Options options = new UCrop.Options();

		// JPEG matches the .jpeg name of the destination file.
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		uCrop = uCrop.withOptions(options);

		uCrop.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the result is checked; a non-OK result clears it so the camera reopens on
        // resume.
        isActivityResult = true;
		if (resultCode == RESULT_OK) {
			// Code 200 comes from pickFromGallery and goes on to cropping.
			if (requestCode == 200) {
				final Uri imageUri = data.getData();
				if (imageUri == null) {
					Toast.makeText(this, "读取图片失败！", Toast.LENGTH_SHORT).show();
				} else {
					startCropActivity(data.getData());
				}
			} else if (requestCode == UCrop.REQUEST_CROP) {
				handleCropResult(data);
			} else if(requestCode == 400) {
				String savePath = GeneralTools.saveImageToSDCard(this, GeneralTools.getSmallBitmap(GeneralTools.getImageAbsolutePath(this, data.getData())),
						"" + System.currentTimeMillis(), 100);
				FaceEditActivity.start(this, template_id, savePath, face_http_path, true);
			}
		} else {
			isActivityResult = false;
		}
		// Checked separately, because UCrop.RESULT_ERROR differs from RESULT_OK and so lands in
		// the else branch above.
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleCropError(@NonNull Intent result) {
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Log.e("CameraActivity", "handleCropError: ", cropError);
			Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(CameraActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}

	private void handleCropResult(@NonNull Intent result) {
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {
			String filterPath = "";
			// Priority order: the incoming stencil path as given, then the local path of the last
			// chosen stencil, then an empty string.
			if(!TextUtils.isEmpty(filterFromPath)){
				filterPath = filterFromPath;
			}else if(!TextUtils.isEmpty(currentFilterPath)){
				filterPath = BZImageLoader.getLocalPath(currentFilterPath);
			}
			LocalImageActivity.startWithUri(this, resultUri, filterPath);
		} else {
			Toast.makeText(CameraActivity.this, "裁剪图片失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isActivityResult) { //相册返回不创建camera
			mCamera.onResume();
		} else {
			isActivityResult = false;
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		Log.d("", "Run onPause");
		super.onPause();
		// releaseCamera does nothing unless the camera is active and GPUImage is ready.
		mCamera.releaseCamera();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The first back press only closes an open filter overlay; a later press finishes
				// the activity.
				if (mFilterView.isShowing()) {
					mFilterView.dismiss();
				} else {
					finish();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == mCapture) {
			if (currentMode == MODE_CAMARE_FACE) {
				// The longer side of the capture stays at 600 and the shorter side is scaled by
				// the layout's aspect, using integer division. For example, width 720 and height
				// 960 give 600*720/960 = 450, so the output is 450x600. A square layout keeps
				// 600x600.
				int pheight = mParentLl.getHeight();
				int pwidth = mParentLl.getWidth();
				int width = 600;
				int height = 600;
				if (pheight > pwidth) {
					width = width * pwidth / pheight;
				} else if (pheight < pwidth) {
					height = height * pheight / pwidth;
				}
				mGPUImage.capture(GeneralTools.getOutputMediaPath(1), width, height, this);
				// Both buttons stay disabled until onPictureFinished re-enables them.
				mSwichBtn.setClickable(false);
				mCapture.setClickable(false);
			} else {
				// Sticker mode does no GL capture; it saves the sticker view's bitmap and passes
				// that path to the editor.
				String path = BitmapUtils.saveBitmap(mAddFaceView.creatBitmap());
				FaceEditActivity.start(this, template_id, path, face_http_path, true);
			}

		} else if (v == mSwichBtn) {
			// Debounce: the button is disabled, the camera switches only if GPUImage is ready, and
			// a background thread re-enables the button after one second, even when no switch
			// happened.
			mSwichBtn.setClickable(false);
			if(mGPUImage.isReady()){
				mCamera.switchCamera();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						mSwichBtn.setClickable(true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else if (v == mBactBtn) {
			finish();
		} else if (v == mToSelectLocal) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 400);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
				// Only the first grant result is checked; a grant retries pickFromGallery, and a
				// denial does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickFromGallery();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	final void pickFromGallery() {
		// READ_EXTERNAL_STORAGE is only enforced from Jelly Bean on, so older devices go straight
		// to the picker. Otherwise BaseActivity's requestPermission shows the rationale, and the
		// answer comes back through onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 200);
		} else {
			requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
					"让我们打开你的相册吧",
					REQUEST_STORAGE_READ_ACCESS_PERMISSION);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Owns the open Camera and its id, using the outer activity's CameraHelper, GPUImage, buttons
	 * and isCameraActive flag.
	 */
	class CameraLoader {

		private static final String TAG = "CameraLoader";
		private int mCurrentCameraId = 0;
		private Camera mCameraInstance;


		private CameraLoader() {
		}

		public void onResume() {
			// The front camera is chosen on every resume when one exists, so a switch made earlier
			// is undone; otherwise the last id is kept, starting at 0.
			if (mCameraHelper.hasFrontCamera()) {
				mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
			setUpCamera(mCurrentCameraId);
		}

		public void onPause() {
			Log.d("CameraLoader", "onPause is called.");
			releaseCamera();
		}

		public void switchCamera() {
			releaseCamera();
			// Cycles through camera ids; with two cameras, 0 becomes 1 and 1 becomes 0.
			mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
			setUpCamera(mCurrentCameraId);
		}

		public void setPriviewDisplay() {
			try {
				mCameraInstance.setPreviewDisplay(mGPUImage.getSurfaceHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A failed open shows an alert and disables both capture and switch. A successful open
		 * marks the camera active before it is configured, so a later failure still lets
		 * releaseCamera run.
		 */
		private synchronized void setUpCamera(final int id) {
			mCameraInstance = getCameraInstance(id);

			if (mCameraInstance == null) {
				MsgHelper.createSimpleMsg(CameraActivity.this, "照相机初始化失败，请关闭页面重试！", AppMsg.STYLE_ALERT).show();
				mCapture.setClickable(false);
				mSwichBtn.setClickable(false);
			} else {
				isCameraActive = true;
				try {
					Camera.Parameters parameters = mCameraInstance.getParameters();
					MLog.d("获取camera 参数   " + parameters.getPreviewSize());
					if (parameters == null) {
						MLog.d("获取camera 参数失败");
						MsgHelper.createSimpleMsg(CameraActivity.this, "相机罢工了，关闭页面重新打开试试吧~", AppMsg.STYLE_ALERT).show();
						mCapture.setClickable(false);
					} else {
						List<String> focusModes = parameters.getSupportedFocusModes();
						// Continuous-picture focus is set only when the camera lists it as
						// supported.
						if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
							parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						}
						List<Camera.Size> psizes = parameters.getSupportedPreviewSizes();
						// closest size to 600x600 first
						Collections.sort(psizes, new Comparator<Camera.Size>() {
							@Override
							public int compare(Camera.Size lhs, Camera.Size rhs) {
								// Ranks sizes by the sum of their width and height distances from
								// 600. For example, 640x480 scores 40+120=160 and 720x720 scores
								// 240, so 640x480 sorts first.
								return Math.abs(lhs.width - 600) + Math.abs(lhs.height - 600) - (Math.abs(rhs.width - 600) + Math.abs(rhs.height - 600));
							}
						});
						parameters.setPreviewSize(psizes.get(0).width, psizes.get(0).height);
						Log.i(TAG, "preview size " + parameters.getPreviewSize().width + "----" + parameters.getPreviewSize().height);
						mCameraInstance.setParameters(parameters);
						int orientation = mCameraHelper.getCameraDisplayOrientation(CameraActivity.this, mCurrentCameraId);
						Log.i(TAG, "orientation is " + orientation);
						CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
						mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
						// Facing value 1 is the front camera in Camera.CameraInfo, and its preview
						// is mirrored horizontally.
						boolean flipHorizontal = cameraInfo.facing == 1;
						// The GPUImage state is reset before the newly opened camera is bound to
						// it.
						mGPUImage.reset();
						mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					MsgHelper.createSimpleMsg(CameraActivity.this, "相机罢工了，关闭页面重新打开试试吧~", AppMsg.STYLE_ALERT).show();
					// A configuration failure disables capture but leaves the camera open and
					// marked active.
					mCapture.setClickable(false);
				}
			}
		}

		/**
		 * A safe way to get an instance of the Camera object.
		 */
		private Camera getCameraInstance(final int id) {
			// Any exception from opening becomes null, which setUpCamera turns into its alert.
			Camera camera = null;
			try {
				camera = mCameraHelper.openCamera(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return camera;
		}

		private void releaseCamera() {
			// The camera is released only when it is active, an instance exists and GPUImage is
			// ready; otherwise the flag stays set. It stops the preview and clears the callback
			// before releasing.
			if (isCameraActive) {
				try {
					if (mCameraInstance != null && mGPUImage.isReady()) {
						isCameraActive = false;
						mCameraInstance.stopPreview();
						mCameraInstance.setPreviewCallback(null);
						mCameraInstance.release();
						mCameraInstance = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The slider only acts on a LorroNoPhotoFace filter, and its value is inverted: progress
		// 30 adjusts by 70.
		if(mFilter instanceof LorroNoPhotoFace){
			switch (seekBar.getId()) {
				case R.id.mySeekBar:
					if (mFilterAdjuster != null) {
						mFilterAdjuster.adjust(100 - progress);
						mGPUImage.requestRender();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwards the stop to the face filter view after the base class handles it.
		mFaceFilterView.onStop();
	}

}
