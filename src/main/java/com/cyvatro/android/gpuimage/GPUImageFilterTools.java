package com.cyvatro.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belsavio.expression.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.LorroNoPhotoFace;

/**
 * 创建表情滤镜（两输入的混合滤镜 + 模板图），替换模板，调节亮度
 */
public class GPUImageFilterTools {

    /** 混合滤镜，模板为默认的熊猫脸 */
    public static GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        return createBlendFilterWithBitmap(context, filterClass,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.panda_face));
    }

    /** 混合滤镜，模板为 bitmap */
    public static GPUImageFilter createBlendFilterWithBitmap(Context context, Class<? extends GPUImageTwoInputFilter> filterClass, Bitmap bitmap) {
        try {
            GPUImageTwoInputFilter filter = filterClass.newInstance();
            filter.setBitmap(bitmap);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 替换混合滤镜的模板 */
    public static void changeStencil(Context context, GPUImageTwoInputFilter filter, Bitmap bitmap) {
        if (filter != null && bitmap != null) {
            filter.setBitmap(bitmap);
        }
    }

    /** 调节表情滤镜的亮度，0-100 */
    public static class FilterAdjuster {
        private final LorroNoPhotoFace faceFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            faceFilter = filter instanceof LorroNoPhotoFace ? (LorroNoPhotoFace) filter : null;
        }

        public void adjust(int percentage) {
            if (faceFilter != null) {
                faceFilter.setBrightness(percentage / 100f);
            }
        }
    }
}
