/*
 * Lets the user place a blend template over a photo and capture the result. The launching intent's
 * Uri becomes the GPUImageView's base image, and setSurfaceParam builds a LorroNoPhotoFace blend
 * filter (held in mFilter) from the "local_image" file or a bundled drawable. onCreate shows any
 * cached template list, then fetches the first page from the server; scrolling to the end fetches
 * further pages keyed by filterTimestamp. Tapping a template, dragging or pinching on the image,
 * and moving the seek bar all act on mFilter and then request a render. Capture writes a file and
 * passes its path to FaceEditActivity, while the gallery button runs pick, then square crop, then
 * replaces the base image.
 */
package com.cyvatro.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvatro.android.adapter.ImageSelecterAdapter;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.gpuimage.GPUImageFilterTools;
import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.FaceFilterSelectListener;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.VolleyRequestHelper;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.CameraFilterView;
import com.cyvatro.android.views.HorizontalListView;
import com.cyvatro.android.views.RatioLayout;
import com.google.gson.Gson;
import com.belsavio.expression.R;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.LorroNoPhotoFace;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.PictureFinishCallback;

/**
 * 选择已有相片添加表情的activity
 */
@SuppressLint({"InlinedApi"})
public class LocalImageActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PictureFinishCallback {
    public final static String TAG = "LocalImageActivity";
    public static final String LOCAL_IMAGE_BMP = "local_image_bitmap";
    // Key under which the template list is stored in ACache; getCategoryData reads it at creation
    // and cacheCategoryData writes it in onDestroy.
    private final static String CAMERA_CACHE = "camera_data_bean_cache";
    // Request code for the gallery chooser, matched in onActivityResult to route the picked Uri
    // into the cropper.
    public static final int SELECT_IMAGE = 200;
    public static final int SELECT_IMAGE_BG = 400;
    public static final int CROP_IMAGE = 300;
    // Filled from the "local_image" extra; when non-empty, setSurfaceParam decodes this file as
    // the blend bitmap, otherwise it uses the bundled panda_face drawable.
    String filterFromPath = "";
    private ImageView mChangeImage;
    private ImageView mBactBtn;
    HorizontalListView mBcSelectList;
    // Backs the template adapter: dataInit appends to it, getNetData clears it first so the first
    // page replaces cached entries, and later pages accumulate on top.
    List<FaceFilterBean.FaceImage> mData = new ArrayList<>();
    // Holds the cached list or the latest first-page response; getMoreFilterData never assigns it,
    // so only the first page is written back to the cache.
    FaceFilterBean mAllData = new FaceFilterBean();
    private RatioLayout mParentLl;
    ImageView mCapture;
    GPUImageView mGPUImageView;
    // Fixed file in the app cache directory where UCrop writes its output, so each crop overwrites
    // the previous one.
    private Uri mDestinationUri;

    //触摸模式常量
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // Set by CaptureButtonLayoutListener: mHeight minus the root view's height, with ifRootBig
    // latched once that difference goes negative.
    int heightDiff;
    boolean ifRootBig;
    int mHeight;
    View mCameraRootView;
    TextView mFilterMore;
    private SharedPreferences mSharedPreferences;
    private View mGuideView;
    private ImageView mGuideFinish;
    private ACache mCache;
    private CameraFilterView mFilterView;
    private Bitmap mSelectBitmap;
    private SeekBar mSeekBar;
    private View mSeekBarParent;
    private ImageSelecterAdapter mSelecterAdapter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    boolean filterMoreLoading;//是否正在加载更多...
    // Sent as the timestamp query of the next page and replaced by each response; paging only
    // starts while it is greater than zero.
    long filterTimestamp;   //分页加载更多数据的时间标识
    // Current filter on the GPUImageView; template taps, the filter picker, the seek bar and touch
    // gestures all cast or test it before acting.
    GPUImageFilter mFilter;

    private VolleyRequestHelper mRequestHelper;

    // The Uri becomes the intent data (the base image), and a null or empty path is stored as ""
    // so setSurfaceParam falls back to the bundled drawable.
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri, String path) {
        Intent intent = new Intent(context, LocalImageActivity.class);
        intent.setData(uri);
        Bundle b = new Bundle();
        b.putString("local_image", TextUtils.isEmpty(path) ? "" : path);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localimage);
        mSharedPreferences = getSharedPreferences("face_preference.pref", Context.MODE_PRIVATE);
        mCache = ACache.get(this);
        mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
        initViews();
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "FaceLorroNo.jpeg"));
        // A cache hit is shown at once; the network request runs either way and replaces the list
        // when it succeeds.
        mAllData = getCategoryData();
        if (mAllData != null) {
            dataInit(mAllData);
            getNetData();
        } else {
            getNetData();
        }
    }

    @Override
    public void onPictureFinished(String path) {
        FaceEditActivity.start(this, 0L, path, "", true);
    }

    // Requests the first page of 20 templates with a 15 second timeout. On success the response
    // replaces mAllData, its timestamp enables paging, and mData is cleared before rebuilding so
    // cached items are not shown twice. On failure a toast appears and the cached list stays.
    private void getNetData() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    mAllData = new Gson().fromJson(response.toString(), FaceFilterBean.class);
                    filterTimestamp = mAllData.getTimestamp();
                    mData.clear();
                    dataInit(mAllData);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgHelper.createToast(LocalImageActivity.this, "获取网络数据失败！", 3000).show();
            }
        };
        mRequestHelper.getJSONObject4GetWithHeader(this, "http://api.face-app.example/api/v1/bodies?per_page=20", 15000, false, listener, errorListener);
    }

    // Appends the page's templates to mData. The adapter is created and bound once; later calls
    // hand it the grown list through setData. For example, 20 cached items are cleared by the
    // first response and become 20 fresh items, and one more page makes 40.
    protected void dataInit(FaceFilterBean faceData) {
        List<FaceFilterBean.FaceImage> list = faceData.getTemplates();
        if (list.size() > 0) {
            mData.addAll(list);
        }
        if (mData != null && mData.size() > 0) {
            if (mSelecterAdapter != null) {
                mSelecterAdapter.setData(mData);
            } else {
                mSelecterAdapter = new ImageSelecterAdapter(mData, this);
                mBcSelectList.setAdapter(mSelecterAdapter);
                mSelecterAdapter.notifyDataSetChanged();
            }
        }
    }

    // Looks up the views and wires their listeners, then reads the intent. The intent must be read
    // before setSurfaceParam runs, because that method decodes the file named by filterFromPath.
    private void initViews() {
        mGuideView = findViewById(R.id.guide_view);
        mFilterView = (CameraFilterView) findViewById(R.id.camera_filter_view);
        // A bitmap chosen in the filter picker replaces the second input of the current two-input
        // blend filter. Face selection has no action here.
        mFilterView.setSelectLisener(new FaceFilterSelectListener() {
            @Override
            public void onFilterSelect(Bitmap bmp, int position, String code) {//滤镜操作
                GPUImageFilterTools.changeStencil(LocalImageActivity.this, (GPUImageTwoInputFilter) mFilter, bmp);
            }

            @Override
            public void onFaceSelect(Bitmap bmp, int position) {//使用表情操作

            }
        });
        mFilterMore = (TextView) findViewById(R.id.face_more);
        mFilterMore.setOnClickListener(this);
        mGuideFinish = (ImageView) findViewById(R.id.guide_finish_btn);
        // The guide overlay shows only while the preference flag is still true; the flag is
        // cleared with a synchronous commit on that first showing.
        if (mSharedPreferences.getBoolean("first_local_image_start", true)) {
            mGuideView.setVisibility(View.VISIBLE);
            mSharedPreferences.edit().putBoolean("first_local_image_start", false).commit();
        }
        mCameraRootView = findViewById(R.id.camera_root_view);
        //滤镜
        mSeekBar = (SeekBar) findViewById(R.id.mySeekBar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBarParent = findViewById(R.id.seek_parent);
        //切换本地相册
        mChangeImage = (ImageView) findViewById(R.id.change_loacl_image_btn);
        //back
        mBactBtn = (ImageView) findViewById(R.id.title_bar_back);
        //长宽高比布局
        mParentLl = (RatioLayout) findViewById(R.id.ll_p);
        //button_capture
        mCapture = (ImageView) findViewById(R.id.button_capture);
        //表情图层选择器
        mBcSelectList = (HorizontalListView) findViewById(R.id.face_bg_list);
        //GPUImageView
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimageview);

        // When scrolling stops with the last template visible, another page is requested, but only
        // if a timestamp is known and no page is in flight. Any touch scroll reveals the "more"
        // button.
        mBcSelectList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (mBcSelectList.getLastVisiblePosition() == mData.size() - 1 && filterTimestamp > 0 && !filterMoreLoading) {
                            getMoreFilterData(filterTimestamp);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        mFilterMore.setVisibility(View.VISIBLE);
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }
        });

        // The tapped template's image is loaded asynchronously; when it arrives it becomes the
        // blend filter's second input and the view re-renders. This relies on mFilter being the
        // two-input filter built in setSurfaceParam.
        mBcSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaceFilterBean.FaceImage item = mData.get(position);
                if (item != null) {
                    MLog.d("the select img == " + item.getUrl());
                    FaceApplication.getUVImageLoader().loadImage(item.getUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            GPUImageFilterTools.changeStencil(LocalImageActivity.this, (GPUImageTwoInputFilter) mFilter, loadedImage);
                            mGPUImageView.requestRender();
                        }
                    });
                }
            }
        });

        // The intent's Uri is the photo being edited, and the extras carry the optional
        // blend-bitmap path.
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            mGPUImageView.setImage(uri);
            Bundle b = intent.getExtras();
            if (b != null) {
                filterFromPath = b.getString("local_image");
            }
        }
        setNavigationListener();
        setOnClickListener();
        setSurfaceParam();
        setTouchListener();
    }

    // Sets filterMoreLoading before sending, so repeated idle-scroll events cannot queue duplicate
    // requests. Both callbacks clear the flag. A successful page stores the next timestamp and is
    // appended without clearing mData.
    final void getMoreFilterData(long timestamp) {
        filterMoreLoading = true;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                filterMoreLoading = false;
                if (response != null) {
                    FaceFilterBean filterBean = new Gson().fromJson(response.toString(), FaceFilterBean.class);
                    filterTimestamp = filterBean.getTimestamp();
                    dataInit(filterBean);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                filterMoreLoading = false;
                MsgHelper.createToast(LocalImageActivity.this, "获取网络数据失败！", 3000).show();
            }
        };
        mRequestHelper.getJSONObject4GetWithHeader(this, "http://api.face-app.example/api/v1/bodies?per_page=20&&timestamp=" + timestamp, 15000, false, listener, errorListener);
    }

    // Gestures on the image go to FilterTouchListener, which changes the blend layer through
    // mFilter.
    private void setTouchListener() {
        mGPUImageView.setOnTouchListener(new FilterTouchListener(this));
    }

    // mHeight comes from the application and is compared on every layout pass with the root view's
    // height to pick the capture button's artwork.
    private void setNavigationListener() {
        mHeight = FaceApplication.getContext().getHeith();
        mCameraRootView.getViewTreeObserver().addOnGlobalLayoutListener(new CaptureButtonLayoutListener(this));
    }

    // Installs a filter only when none is set yet or the new one is of a different class, and
    // rebuilds the seek bar's adjuster for it. A null argument, or one of the same class, keeps
    // the current filter and adjuster and only re-renders.
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
        mGPUImageView.requestRender();
    }

    float mWidth;
    private DisplayMetrics metrices;

    // Decodes the blend bitmap and sets the ratio layout to its width over its height, so an 800
    // by 600 bitmap gives about 1.333. It then installs a LorroNoPhotoFace blend filter built from
    // that bitmap.
    private void setSurfaceParam() {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(filterFromPath)) {
            bitmap = BitmapFactory.decodeFile(filterFromPath);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.panda_face);
        }
        float oHeight = bitmap.getHeight();
        float oWidth = bitmap.getWidth();
        metrices = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrices);
        // The screen width in pixels is the divisor that turns drag distances into filter
        // translation units.
        mWidth = metrices.widthPixels;
        mParentLl.setRatio(oWidth / oHeight);
        switchFilterTo(GPUImageFilterTools.createBlendFilterWithBitmap(this, LorroNoPhotoFace.class, bitmap));
    }

    private void setOnClickListener() {
        mChangeImage.setOnClickListener(this);
        mCapture.setOnClickListener(this);
        mBactBtn.setOnClickListener(this);
        mGuideFinish.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // Capture size keeps the longer side at 600 and scales the shorter side by the view's aspect,
    // using integer math. For a 1080 by 1440 view, w = 600 * 1080 / 1440 = 450 and h = 600; a
    // square view gives 600 by 600. The result arrives in onPictureFinished.
    @Override
    public void onClick(View v) {
        if (v == mCapture) {
            int w = 600, h = 600, vH = mParentLl.getHeight(), vW = mParentLl.getWidth();
            if (vH > vW) {
                w = w * vW / vH;
            } else if (vH < vW) {
                h = h * vH / vW;
            }
            mGPUImageView.getGPUImage().capture(GeneralTools.getOutputMediaPath(1), w, h, this);
            mGPUImageView.requestRender();
        } else if (v == mBactBtn) {
            finish();
        } else if (v == mChangeImage) {
            pickFromGallery();
        } else if (v == mGuideFinish) {
            mGuideView.setVisibility(View.GONE);
        } else if (v == mFilterMore) {
            mFilterView.show("bodies");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CameraActivity.REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    // On API 16 and above without READ_EXTERNAL_STORAGE, this asks for the permission, and the
    // answer returns through onRequestPermissionsResult. Otherwise it opens a chooser for openable
    // images, whose result returns with SELECT_IMAGE.
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "让我们打开你的相册吧", CameraActivity.REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_IMAGE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mFilterView.isShowing()) {
                    mFilterView.dismiss();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Crops to a 1:1 square of at most 300 by 300 pixels, saved as JPEG to mDestinationUri; the
    // result returns with UCrop.REQUEST_CROP.
    private void startCropActivity(@NonNull Uri uri) {
        UCrop uc = UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1.0F, 1.0F)//比例
                .withMaxResultSize(300, 300);//输出尺寸
        UCrop.Options opt = new UCrop.Options();
        opt.setCompressionFormat(Bitmap.CompressFormat.JPEG);//压缩格式
        uc.withOptions(opt)
                .start(LocalImageActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_IMAGE) {
                if (data.getData() != null) {
                    startCropActivity((data.getData()));
                } else {
                    Toast.makeText(this, "读取图片失败！", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Shows the error UCrop attached to the result, or a generic message when there is none.
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    // The cropped square becomes the new base image. For a LorroNoPhotoFace filter, the picture
    // aspect is set to 1.0 to match the 1:1 crop, and mvpReset is called.
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            mGPUImageView.setImage(resultUri);
            if (mFilter instanceof LorroNoPhotoFace) {
                ((LorroNoPhotoFace) mFilter).setPicAspect(1.0F);
                ((LorroNoPhotoFace) mFilter).mvpReset();
            }
        } else {
            Toast.makeText(this, "裁剪图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    // Creates the cache lazily if needed and returns null when nothing is stored, which onCreate
    // checks before calling dataInit.
    private FaceFilterBean getCategoryData() {
        if (mCache == null) {
            mCache = ACache.get(this);
        }
        FaceFilterBean bodyNumListData = (FaceFilterBean) mCache.getAsObject(CAMERA_CACHE);
        MLog.d("camear get cache data == " + bodyNumListData);
        return bodyNumListData;
    }

    // Skips writing when mAllData is null, so a failed load never overwrites an earlier cache
    // entry with nothing.
    private void cacheCategoryData() {
        if (mAllData != null) {
            if (mCache == null) {
                mCache = ACache.get(this);
            }
            mCache.put(CAMERA_CACHE, mAllData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cacheCategoryData();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mFilter instanceof LorroNoPhotoFace) {
            switch (seekBar.getId()) {
                case R.id.mySeekBar:
                    if (mFilterAdjuster != null) {
                        mFilterAdjuster.adjust(100 - progress);
                    }
                    mGPUImageView.requestRender();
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


    //触摸事件处理
    int mode = NONE;
    float x_down = 0;
    float y_down = 0;
    float l_x = 0;
    float l_y = 0;
    PointF mid = new PointF();
    boolean matrixCheck = false;
    // 1 is also the value restored when the second finger lifts, and it is the divisor for the
    // next scale ratio.
    double oldDist = 1f;
    float oldRotation = 0;

    // Writes the average of pointers 0 and 1 into the given point, reusing the caller's PointF
    // instead of allocating one.
    final void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Determine the space between the first two fingers
     */
    final double spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; for example (0,0) and (3,4) give 5.
        // ACTION_MOVE divides successive values to get the scale step.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    final float rotation(MotionEvent event) {
        // atan2 gives the angle of the line from pointer 1 to pointer 0, from -180 to 180 degrees;
        // dx = 0 and dy = 10 give 90.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

    /*******上面属于触摸事件处理******/

    private static class FilterTouchListener implements View.OnTouchListener {
        /**
         * Holds the activity and reads and writes its gesture fields directly, so the gesture
         * state lives in the activity.
         */
        final LocalImageActivity activity;

        FilterTouchListener(final LocalImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (this.activity.mFilter instanceof LorroNoPhotoFace) {
                final LorroNoPhotoFace filter = (LorroNoPhotoFace) this.activity.mFilter;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // A second finger switches to ZOOM and records the baseline distance and angle
                    // that the first move is compared against.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        this.activity.mode = ZOOM;
                        MLog.d("action pointer down ");
                        this.activity.oldDist = this.activity.spacing(event);
                        this.activity.oldRotation = this.activity.rotation(event);
                        this.activity.midPoint(this.activity.mid, event);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        MLog.d("action pointer up ");
                        // Baselines return to 1 and 0 and mode becomes NONE, so the remaining
                        // finger does not drag until a new ACTION_DOWN.
                        this.activity.oldDist = 1.0;
                        this.activity.oldRotation = 0.0f;
                        this.activity.mode = NONE;
                        break;
                    }
                    // The first finger starts a drag; later moves are measured from this point.
                    case MotionEvent.ACTION_DOWN: {
                        this.activity.mode = DRAG;
                        MLog.d("action down ");
                        this.activity.x_down = event.getX();
                        this.activity.y_down = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        MLog.d("action up ");
                        // Clears the applied offset so the next drag starts from zero.
                        this.activity.l_x = 0.0f;
                        this.activity.l_y = 0.0f;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        MLog.d("action move ");
                        // Rotation and scale are steps from the previous sample, and the baselines
                        // are then updated, so each move applies only its own change. For example,
                        // a distance going from 200 to 220 scales by 1.1, and an angle going from
                        // 30 to 35 rotates by 5 degrees about the z axis.
                        if (this.activity.mode == ZOOM) {
                            final float rotation = this.activity.rotation(event) - this.activity.oldRotation;
                            final double scale = this.activity.spacing(event) / this.activity.oldDist;
                            filter.rotate(rotation, 0.0f, 0.0f, 1.0f);
                            filter.scale((float) scale, (float) scale, 1.0f);
                            this.activity.mGPUImageView.requestRender();
                            this.activity.oldRotation = this.activity.rotation(event);
                            this.activity.oldDist = this.activity.spacing(event);
                            Log.i("mzw", "the scale value == " + String.valueOf(scale));
                            Log.i("mzw", "the rotate value == " + String.valueOf(rotation));
                            break;
                        }
                        if (this.activity.mode == DRAG) {
                            Log.i("mzw", "the translate x value == " + String.valueOf(event.getX() - this.activity.x_down) + " || y value == " + String.valueOf(event.getY() - this.activity.y_down));
                            // Translates by the movement since the last event, divided by the
                            // screen width; y is negated so downward finger motion gives a
                            // negative value. With mWidth 1080, a 54 pixel move to the right gives
                            // 0.05.
                            filter.translate((event.getX() - this.activity.x_down - this.activity.l_x) / this.activity.mWidth, -(event.getY() - this.activity.y_down - this.activity.l_y) / this.activity.mWidth, 0.0f);
                            // Stores the total offset since ACTION_DOWN so the next event
                            // subtracts it and passes only its own increment.
                            this.activity.l_x = event.getX() - this.activity.x_down;
                            this.activity.l_y = event.getY() - this.activity.y_down;
                            this.activity.mGPUImageView.requestRender();
                            break;
                        }
                        break;
                    }
                }
            }
            return true;
        }
    }

    private static class CaptureButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Holds the activity so each layout pass can compare its heights and restyle its capture
         * button.
         */
        final LocalImageActivity activity;

        CaptureButtonLayoutListener(final LocalImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            this.activity.heightDiff = this.activity.mHeight - this.activity.mCameraRootView.getRootView().getHeight();
            MLog.d("the navigation height == " + this.activity.heightDiff + "|| " + this.activity.mHeight);
            if (this.activity.heightDiff > 50) {
                this.activity.mCapture.setBackgroundResource(R.drawable.btn_shot_camera_small);
            } else if (this.activity.heightDiff < 0) {
                this.activity.ifRootBig = true;
                this.activity.mCapture.setBackgroundResource(R.drawable.btn_shot_camera);
            } else if (this.activity.heightDiff == 0 && this.activity.ifRootBig) {
                this.activity.mCapture.setBackgroundResource(R.drawable.btn_shot_camera_small);
            } else {
                this.activity.mCapture.setBackgroundResource(R.drawable.btn_shot_camera);
            }
        }
    }
}
