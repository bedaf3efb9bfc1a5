/*
 * On a failed add-favorite request, marks the activity's current image as not favorited, restores
 * the plain favorite button background and the "收藏" label, and shows a failure message.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.belsavio.expression.R;

class FaceShareAddFavoriteErrorListener implements Response.ErrorListener {
    final FaceShareActivity activity;

    FaceShareAddFavoriteErrorListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        this.activity.mDetailData.setFavorited(false);
        this.activity.mFavorit.setBackgroundResource(R.drawable.favorit_btn_selector);
        this.activity.mFavoriteText.setText("收藏");
        MsgHelper.createSimpleMsg(this.activity, "收藏表情失败", AppMsg.STYLE_INFO).show();
    }
}
