package com.cyvatro.android.ui;

import android.view.ViewTreeObserver;

import com.cyvatro.android.utils.log.MLog;
import com.belsavio.expression.R;

class LocalImageActivity$9 implements ViewTreeObserver.OnGlobalLayoutListener {
    final LocalImageActivity this$0;

    LocalImageActivity$9(final LocalImageActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onGlobalLayout() {
        this.this$0.heightDiff = this.this$0.mHeight - this.this$0.mCameraRootView.getRootView().getHeight();
        MLog.d("the navigation height == " + this.this$0.heightDiff + "|| " + this.this$0.mHeight);
        if (this.this$0.heightDiff > 50) {
            this.this$0.mCapture.setBackgroundResource(R.drawable.btn_shot_camera_small);
        } else if (this.this$0.heightDiff < 0) {
            this.this$0.ifRootBig = true;
            this.this$0.mCapture.setBackgroundResource(R.drawable.btn_shot_camera);
        } else if (this.this$0.heightDiff == 0 && this.this$0.ifRootBig) {
            this.this$0.mCapture.setBackgroundResource(R.drawable.btn_shot_camera_small);
        } else {
            this.this$0.mCapture.setBackgroundResource(R.drawable.btn_shot_camera);
        }
    }
}
