package com.cyvatro.android.ui;

import com.cyvatro.android.utils.UploadFaceToServer;

class FaceEraserActivity$2$1 implements UploadFaceToServer.UploadListener {
    final FaceEraserActivity$2 clickListener;
    final String filePath;

    FaceEraserActivity$2$1(FaceEraserActivity$2 clickListener, String str) {
        this.clickListener = clickListener;
        this.filePath = str;
    }

    @Override
    public void success(long comicId, String face_url) {
        clickListener.activity.msgDialog.dismiss();
        CameraActivity.start(clickListener.activity, comicId, filePath, face_url);
    }

    @Override
    public void error() {
        clickListener.activity.msgDialog.dismiss();
        CameraActivity.start(clickListener.activity, 0L, filePath, "");
    }
}
