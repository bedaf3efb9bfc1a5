/*
 * Umeng share callback that only shows a toast for completion, failure or cancellation. Unlike the
 * image and gif listeners, a successful share reports nothing to the server.
 */
package com.cyvatro.android.ui;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class FaceShareMomentsAppLinkListener implements UMShareListener {
    final FaceShareActivity activity;

    FaceShareMomentsAppLinkListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(this.activity, "分享完成", Toast.LENGTH_SHORT).show();
    }

    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(this.activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(this.activity, "分享取消", Toast.LENGTH_SHORT).show();
    }
}
