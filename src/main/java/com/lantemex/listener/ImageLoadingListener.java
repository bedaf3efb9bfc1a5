package com.lantemex.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for loading process.
 *
 */
public interface ImageLoadingListener {
    /**
     * Is called when loading is started
     *
     * @param imageUri Image URI
     * @param view     View for image.
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri  Image URI
     * @param view      View for image.
     * @param failReason {@linkplain com.nostra13.universalimageloader.core.assist.FailReason The reason} why image loading has failed
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Is called when image loading task was completed successfully
     *
     * @param imageUri Image URI
     * @param view     View for image.
     * @param loadedImage Bitmap which was loaded.
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when image loading task was cancelled
     *
     * @param imageUri Image URI
     * @param view     View for image.
     */
    void onLoadingCancelled(String imageUri, View view);
}
