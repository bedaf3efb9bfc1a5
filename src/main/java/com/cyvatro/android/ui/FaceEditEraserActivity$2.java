package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.UploadFaceToServer;

class FaceEditEraserActivity$2 implements View.OnClickListener {
    final FaceEditEraserActivity activity;

    FaceEditEraserActivity$2(FaceEditEraserActivity faceediteraseractivity) {
        this.activity = faceediteraseractivity;
    }

	@Override
	public void onClick(View v) {
		String filePath = BitmapUtils.saveBitmap(activity.eraserView.creatBitmap());
		Intent intent = new Intent();
		intent.putExtra("filePath", filePath);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		UploadFaceToServer.uploadFace(activity, filePath, new FaceEditEraserActivity$2$1(this, filePath));
	}
}
