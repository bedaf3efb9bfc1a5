/*
 * Handles the delete-own-image reply. Status 1000 shows success, posts a DeleteMyimageEvent and
 * removes the current image from the activity. Any other status only shows a failure message.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.cyvatro.android.event.DeleteMyimageEvent;
import com.cyvatro.android.modle.BaseRespStatusResultBean;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class FaceShareDeleteMyImageListener implements Response.Listener<JSONObject> {
    final FaceShareActivity activity;

    FaceShareDeleteMyImageListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onResponse(JSONObject response) {
        if (new Gson().fromJson(response.toString(), BaseRespStatusResultBean.class).getStatus() == 1000) {
            MsgHelper.createSimpleMsg(this.activity, "删除我的制作成功", AppMsg.STYLE_INFO).show();
            EventBus.getDefault().post(new DeleteMyimageEvent());
            // Uses mDetailData as it stands when the reply arrives, so the image removed is
            // whichever one is current at that moment.
            this.activity.removeImageData(this.activity.mDetailData);
            return;
        }
        MsgHelper.createSimpleMsg(this.activity, "删除我的制作失败", AppMsg.STYLE_INFO).show();
    }
}
