package com.cyvatro.android.ui;

import android.view.View;

import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.ProtectClickListener;
import com.cyvatro.android.utils.UploadFaceToServer;

class FaceEraserActivity$2 extends ProtectClickListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$2(FaceEraserActivity faceeraseractivity) {
        this.activity = faceeraseractivity;
    }

    @Override
    public void click(View v)
    {
        final String filePath = BitmapUtils.saveBitmap(activity.eraserView.creatBitmap());
        if(activity.orginal_face_id > 0L)
        {
            activity.msgDialog.showLoading("\u6B63\u5728\u4FDD\u5B58...");
            UploadFaceToServer.uploadFace(activity, activity.orginal_face_id, filePath, new FaceEraserActivity$2$1(this, filePath));
        } else
        {
            CameraActivity.start(activity, 0L, filePath, "");
        }
    }

}
