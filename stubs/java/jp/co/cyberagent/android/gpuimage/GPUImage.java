/*
 * Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android.gpuimage, 1.x layout): the library
 * renders with OpenGL, which no JVM here runs. It keeps the surface view, filter, image and camera
 * it is given, renders nothing, and its capture writes the current image (the image it was given,
 * or the camera's last preview frame) with the project's BitmapOperation.BitmapSave, then tells
 * the PictureFinishCallback on the main thread. capture, isReady, reset and getSurfaceHolder are
 * the members the app's own build of the library had, under plain names.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GPUImage {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;
    private Camera mCamera;
    private volatile byte[] mFrame;
    private int mFrameWidth, mFrameHeight, mFrameFormat;
    private int mRotation;
    private boolean mFlipHorizontal, mFlipVertical;

    public GPUImage(Context context) {
        mContext = context;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void setImage(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setImage(bitmap);
    }

    /** Keeps the camera and its preview frames; the last frame is what a capture writes. */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        mCamera = camera;
        mRotation = degrees;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        mFrame = null;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        mFrameWidth = size.width;
        mFrameHeight = size.height;
        mFrameFormat = parameters.getPreviewFormat();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                mFrame = data;
            }
        });
        camera.startPreview();
    }

    /** Nothing renders here: there is no GL output to refresh. */
    public void requestRender() {
    }

    /** Writes the current picture, scaled to width x height, to path, then tells the callback. */
    public void capture(final String path, final int width, final int height, final PictureFinishCallback callback) {
        final byte[] frame = mCamera != null ? mFrame : null;
        final Bitmap image = mCurrentBitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = frame != null ? frameToBitmap(frame) : image;
                final boolean saved = picture != null && BitmapOperation.BitmapSave(picture, path, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPictureFinished(saved ? path : null);
                        }
                    }
                });
            }
        }).start();
    }

    /** True once a surface view is attached. */
    public boolean isReady() {
        return mGlSurfaceView != null;
    }

    /** Drops the camera and the image before a new set-up. */
    public void reset() {
        mCamera = null;
        mFrame = null;
        mCurrentBitmap = null;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mGlSurfaceView == null ? null : mGlSurfaceView.getHolder();
    }

    Bitmap getCurrentImage() {
        return mCurrentBitmap;
    }

    private Bitmap frameToBitmap(byte[] frame) {
        if (mFrameFormat != ImageFormat.NV21 && mFrameFormat != ImageFormat.YUY2) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(frame, mFrameFormat, mFrameWidth, mFrameHeight, null)
                .compressToJpeg(new Rect(0, 0, mFrameWidth, mFrameHeight), 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        matrix.postScale(mFlipHorizontal ? -1 : 1, mFlipVertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
