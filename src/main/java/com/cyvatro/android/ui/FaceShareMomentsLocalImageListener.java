/*
 * Share callback that shows a toast for each outcome. On success it also reports a "moments" share
 * of the current image's id through addShare2Service, while failure and cancellation report
 * nothing.
 */
package com.cyvatro.android.ui;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class FaceShareMomentsLocalImageListener implements UMShareListener {
    final FaceShareActivity activity;

    FaceShareMomentsLocalImageListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(this.activity, "分享完成", Toast.LENGTH_SHORT).show();
        // The id is read when the callback fires, so it belongs to whichever image is current at
        // that time.
        this.activity.addShare2Service("moments", this.activity.mDetailData.getId());
    }

    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(this.activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(this.activity, "分享取消", Toast.LENGTH_SHORT).show();
    }
}
