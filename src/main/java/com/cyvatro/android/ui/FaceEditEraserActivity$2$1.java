package com.cyvatro.android.ui;

import com.cyvatro.android.event.FaceEditEraserUploadSuccessEvent;
import com.cyvatro.android.utils.UploadFaceToServer;

import de.greenrobot.event.EventBus;

class FaceEditEraserActivity$2$1 implements UploadFaceToServer.UploadListener {
    final FaceEditEraserActivity$2 clickListener;
    final String filePath;

    FaceEditEraserActivity$2$1(FaceEditEraserActivity$2 clickListener, String str) {
        this.clickListener = clickListener;
        this.filePath = str;
    }

    @Override
    public void success(long comicId, String face_url) {
        EventBus.getDefault().post(new FaceEditEraserUploadSuccessEvent(filePath, face_url));
    }

    @Override
    public void error() {
    }
}
