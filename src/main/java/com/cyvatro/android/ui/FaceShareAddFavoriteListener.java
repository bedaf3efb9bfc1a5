/*
 * Handles the add-favorite reply by decoding it as a FaceImageBean. If the reply is valid, it
 * marks the activity's current image as favorited with the returned favorite id, switches the
 * button to its pressed look and "取消收藏", shows a success message and posts a FavoriteEvent.
 * Otherwise it restores the unfavorited state.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.FaceImageBean;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.belsavio.expression.R;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class FaceShareAddFavoriteListener implements Response.Listener<JSONObject> {
    final FaceShareActivity activity;

    FaceShareAddFavoriteListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onResponse(JSONObject response) {
        FaceImageBean faceImageBean = new Gson().fromJson(response.toString(), FaceImageBean.class);
        // A null decode or an id of -1 counts as failure and gets the same UI reset as
        // FaceShareAddFavoriteErrorListener.
        if (faceImageBean == null || faceImageBean.getId() == -1) {
            this.activity.mDetailData.setFavorited(false);
            this.activity.mFavorit.setBackgroundResource(R.drawable.favorit_btn_selector);
            this.activity.mFavoriteText.setText("收藏");
            MsgHelper.createSimpleMsg(this.activity, "收藏表情失败", AppMsg.STYLE_INFO).show();
            return;
        }
        this.activity.mDetailData.setFavorited(true);
        this.activity.mDetailData.setFavorite_id(faceImageBean.getFavorite_id());
        this.activity.mFavorit.setBackgroundResource(R.drawable.btn_share_favourite_pre);
        this.activity.mFavoriteText.setText("取消收藏");
        MsgHelper.createSimpleMsg(this.activity, "收藏表情成功", AppMsg.STYLE_INFO).show();
        // Posted last, after mDetailData holds the new favorite id, so subscribers receive the
        // updated bean with true.
        EventBus.getDefault().post(new FavoriteEvent(this.activity.mDetailData, true));
    }
}
