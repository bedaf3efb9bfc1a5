/*
 * Stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage, 1.x layout): the
 * library renders with OpenGL, which no JVM here runs. A frame holding a GPUImage; it shows the
 * current image unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private final GPUImage mGPUImage;
    private final ImageView mImageView;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Uri uri) {
        mGPUImage.setImage(uri);
        requestRender();
    }

    public void requestRender() {
        mImageView.setImageBitmap(mGPUImage.getCurrentImage());
    }
}
