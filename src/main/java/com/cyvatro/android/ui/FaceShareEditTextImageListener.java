/*
 * Waits for an image to load before opening FaceEditActivity, with a dialog shown while it loads.
 * On success the editor gets the imageNoTextUrl image and its local path. On failure it falls back
 * to the current image's own url and local path, and cancelling only closes the dialog.
 */
package com.cyvatro.android.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvatro.android.utils.BZImageLoader;

class FaceShareEditTextImageListener implements ImageLoadingListener {
    final FaceShareActivity activity;
    final Dialog dialog;
    final String imageNoTextUrl;

    FaceShareEditTextImageListener(FaceShareActivity activity, Dialog dialog, String imageNoTextUrl) {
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
        // The id is always the current image's, even when the editor receives the fallback url.
        FaceEditActivity.start(this.activity, this.activity.mDetailData.getId(), BZImageLoader.getLocalPath(this.activity.mDetailData.getUrl()), this.activity.mDetailData.getUrl(), false);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.dialog.dismiss();
        FaceEditActivity.start(this.activity, this.activity.mDetailData.getId(), BZImageLoader.getLocalPath(this.imageNoTextUrl), this.imageNoTextUrl, false);
    }

    public void onLoadingCancelled(String imageUri, View view) {
        this.dialog.dismiss();
    }
}
