/*
 * Image-load callback used for saving a face. When loading completes, it passes the bitmap to
 * GeneralTools.saveImageToGallery with 100 and then shows a success toast. Failure and
 * cancellation fall to SimpleImageLoadingListener's empty handlers, so nothing is shown for them.
 */
package com.cyvatro.android.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvatro.android.utils.GeneralTools;

class FaceShareSaveImageListener extends SimpleImageLoadingListener {
    final FaceShareActivity activity;

    FaceShareSaveImageListener(FaceShareActivity activity) {
        super();
        this.activity = activity;
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        GeneralTools.saveImageToGallery(this.activity, loadedImage, 100);
        Toast.makeText(this.activity, "保存表情成功~", Toast.LENGTH_SHORT).show();
    }
}
