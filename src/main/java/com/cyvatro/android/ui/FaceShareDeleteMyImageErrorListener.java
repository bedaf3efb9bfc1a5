/*
 * On a failed request to delete one of the user's own images, shows a failure message and leaves
 * the activity's data and pager unchanged.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;

class FaceShareDeleteMyImageErrorListener implements Response.ErrorListener {
    final FaceShareActivity activity;

    FaceShareDeleteMyImageErrorListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        MsgHelper.createSimpleMsg(this.activity, "删除我的制作失败", AppMsg.STYLE_INFO).show();
    }
}
