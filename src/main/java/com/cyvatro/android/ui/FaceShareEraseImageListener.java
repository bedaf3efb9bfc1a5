/*
 * Waits for an image to load before opening FaceEraserActivity, with a dialog shown while it
 * loads. On success the eraser gets the imageNoTextUrl image and its local path. On failure it
 * gets the current image's url and local path instead, and cancelling only closes the dialog.
 */
package com.cyvatro.android.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvatro.android.utils.BZImageLoader;

class FaceShareEraseImageListener implements ImageLoadingListener {
    final FaceShareActivity activity;
    final Dialog dialog;
    final String imageNoTextUrl;

    FaceShareEraseImageListener(FaceShareActivity activity, Dialog dialog, String imageNoTextUrl) {
        this.activity = activity;
        this.dialog = dialog;
        this.imageNoTextUrl = imageNoTextUrl;
    }

    public void onLoadingStarted(String imageUri, View view) {
        // Each of the other three callbacks dismisses this dialog.
        this.dialog.show();
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.dialog.dismiss();
        // Falling back to the current image's url lets erasing continue when the other image fails
        // to load. The id stays the current image's either way.
        FaceEraserActivity.start(this.activity, this.activity.mDetailData.getId(), BZImageLoader.getLocalPath(this.activity.mDetailData.getUrl()), this.activity.mDetailData.getUrl());
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.dialog.dismiss();
        FaceEraserActivity.start(this.activity, this.activity.mDetailData.getId(), BZImageLoader.getLocalPath(this.imageNoTextUrl), this.imageNoTextUrl);
    }

    public void onLoadingCancelled(String imageUri, View view) {
        this.dialog.dismiss();
    }
}
