/*
 * Displays remote images in ImageViews through Universal Image Loader. Each method builds its own
 * DisplayImageOptions and passes the URL either to the app-wide loader from FaceApplication or to
 * a loader the caller supplies. All variants share memory and disk caching, integer subsampling on
 * decode and RGB_565 bitmaps. They differ in placeholder drawables, EXIF handling and displayer.
 * The overloads taking a width and height decode toward that size with loadImage and set the
 * bitmap themselves in a listener, instead of binding the view with displayImage. getLocalPath
 * looks a URL up in the shared loader's disk cache.
 */
package com.cyvatro.android.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.lantemex.display.FadeInDisplayer;
import com.lantemex.display.RoundedBitmapDisplayer;
import com.lantemex.display.SimpleDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvatro.android.app.FaceApplication;
import com.belsavio.expression.R;

import java.io.File;

public class BZImageLoader {
    public static void showHttpImage(String imageUrl, ImageView imageView) {

        // One default drawable covers loading, an empty URL and failure. RGB_565 uses two bytes
        // per pixel instead of four for ARGB_8888 but has no alpha. IN_SAMPLE_INT lets the decoder
        // shrink by an integer factor. Among these methods, only this variant ignores EXIF
        // orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(300, true, true, false))
                .build();

        // displayImage ties the request to imageView, so the loading, empty and failure drawables
        // above are shown in that view as the request progresses.
        FaceApplication.getUVImageLoader().displayImage(imageUrl, imageView, options);

    }

    public static void showRoundUserHttpImage(String imageUrl, ImageView imageView) {

        // The builder keeps a single displayer, so the rounded displayer set second replaces the
        // fade-in set before it. Its argument is 100 passed through GeneralTools.dip2px with the
        // application context.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(1000, true, true, false))
                .displayer(new RoundedBitmapDisplayer(GeneralTools.dip2px(FaceApplication.getContext(), 100)))
                .build();

        FaceApplication.getUVImageLoader().displayImage(imageUrl, imageView, options);

    }

    /**
     * Same options as showRoundUserHttpImage, but the caller supplies the ImageLoader, so that
     * loader's configuration and caches are used instead of the shared one from FaceApplication.
     */
    public static void showRoundUserHttpImageWithLoader(String imageUrl, ImageView imageView, ImageLoader loader) {


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(1000, true, true, false))
                .displayer(new RoundedBitmapDisplayer(GeneralTools.dip2px(FaceApplication.getContext(), 100)))
                .build();

        loader.displayImage(imageUrl, imageView, options);

    }

    /**
     * Uses the caller-supplied loader with a fade-in displayer and honours EXIF orientation.
     */
    public static void showHttpImageWithLoader(String imageUrl, ImageView imageView, ImageLoader loader) {


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(2000, true, true, false))
                .build();

        loader.displayImage(imageUrl, imageView, options);

    }


    public static String getLocalPath(String imageUrl) {
        // Looks the URL up in the shared loader's disk cache and returns the absolute path that
        // the cache gives for it.
        File file = FaceApplication.getUVImageLoader().getDiskCache().get(imageUrl);
        String path = file.getAbsolutePath();
        if (path == null)
            return "";
        return path;

    }

    /**
     * isAnim chooses between the fade-in displayer and SimpleDisplayer; all other options match
     * the default ones.
     */
    public static void showHttpImage(String imageUrl, ImageView imageView, boolean isAnim) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(isAnim ? new FadeInDisplayer(300) : new SimpleDisplayer())
                .build();
        FaceApplication.getUVImageLoader().displayImage(imageUrl, imageView, options);
    }

    /**
     * No displayer is set here, so the library's default displayer shows the bitmap.
     */
    public static void showHttpImageNotAnim(String imageUrl, ImageView imageView) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnFail(R.drawable.default_image_bg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        FaceApplication.getUVImageLoader().displayImage(imageUrl, imageView, options);
    }

    /**
     * The caller passes three drawable resource ids: one shown while loading, one for an empty URL
     * and one on failure.
     */
    public static void showHttpImage(String imageUrl, ImageView imageView, int placeHolder, int empty, int error) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolder)
                .showImageForEmptyUri(empty)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnFail(error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(300))
                .build();
        FaceApplication.getUVImageLoader().displayImage(imageUrl, imageView, options);
    }

    /**
     * Decodes toward the given width and height rather than the view's own size. For example, 1080
     * and 1920 give a 1080 by 1920 ImageSize, from which IN_SAMPLE_INT picks an integer subsample
     * factor.
     */
    public static void showHttpUserImage(String imageUrl, final ImageView imageView, int screenWidth, int screenHeight) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(300))
                .build();

        ImageSize targetSize = new ImageSize(screenWidth, screenHeight);

        // Unlike displayImage, loadImage is not given the view, so the view changes only through
        // the listener below when loading succeeds. Failure and cancellation fall through to
        // SimpleImageLoadingListener's defaults.
        FaceApplication.getUVImageLoader().loadImage(imageUrl, targetSize, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // imageView is declared final so that this anonymous listener can capture it.
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Same as showHttpUserImage except for the arguments passed to the fade-in displayer.
     */
    public static void showHttpImage(String imageUrl, final ImageView imageView, int screenWidth, int screenHeight) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image_bg)
                .showImageForEmptyUri(R.drawable.default_image_bg)
                .showImageOnFail(R.drawable.default_image_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(300, true, true, true))
                .build();

        ImageSize targetSize = new ImageSize(screenWidth, screenHeight);

        FaceApplication.getUVImageLoader().loadImage(imageUrl, targetSize, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Combines the sized load of the overloads above with caller-chosen loading, empty and failure
     * drawables.
     */
    public static void showHttpImage(String imageUrl, final ImageView imageView, int screenWidth, int screenHeight, int placeHolder, int empty, int error) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolder)
                .showImageForEmptyUri(empty)
                .showImageOnFail(error)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInDisplayer(300))
                .build();

        ImageSize targetSize = new ImageSize(screenWidth, screenHeight);

        FaceApplication.getUVImageLoader().loadImage(imageUrl, targetSize, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }
}
