/*
 * Handles the remove-favorite reply by its status code. Status 1000 clears the favorited state,
 * resets the button to "收藏", shows success and posts a FavoriteEvent with false. Any other status
 * keeps the image favorited and shows a failure message.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.BaseRespStatusResultBean;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.belsavio.expression.R;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class FaceShareDeleteFavoriteListener implements Response.Listener<JSONObject> {
    final FaceShareActivity activity;

    FaceShareDeleteFavoriteListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onResponse(JSONObject response) {
        // A reply without a status field decodes to the int default 0, so it counts as failure.
        if (new Gson().fromJson(response.toString(), BaseRespStatusResultBean.class).getStatus() == 1000) {
            this.activity.mDetailData.setFavorited(false);
            this.activity.mFavorit.setBackgroundResource(R.drawable.favorit_btn_selector);
            this.activity.mFavoriteText.setText("收藏");
            MsgHelper.createSimpleMsg(this.activity, "取消收藏表情成功", AppMsg.STYLE_INFO).show();
            // The event is sent only on success, after mDetailData has been updated.
            EventBus.getDefault().post(new FavoriteEvent(this.activity.mDetailData, false));
            return;
        }
        this.activity.mDetailData.setFavorited(true);
        this.activity.mFavorit.setBackgroundResource(R.drawable.btn_share_favourite_pre);
        this.activity.mFavoriteText.setText("取消收藏");
        MsgHelper.createSimpleMsg(this.activity, "取消收藏表情失败", AppMsg.STYLE_INFO).show();
    }
}
