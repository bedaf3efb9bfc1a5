/*
 * On a failed remove-favorite request, puts the activity's current image back to favorited,
 * restores the pressed button look and the "取消收藏" label, and shows a failure message.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.belsavio.expression.R;

class FaceShareDeleteFavoriteErrorListener implements Response.ErrorListener {
    final FaceShareActivity activity;

    FaceShareDeleteFavoriteErrorListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        this.activity.mDetailData.setFavorited(true);
        this.activity.mFavorit.setBackgroundResource(R.drawable.btn_share_favourite_pre);
        this.activity.mFavoriteText.setText("取消收藏");
        MsgHelper.createSimpleMsg(this.activity, "取消收藏表情失败", AppMsg.STYLE_INFO).show();
    }
}
