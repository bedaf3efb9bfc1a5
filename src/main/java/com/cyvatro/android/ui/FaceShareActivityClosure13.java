package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.utils.log.MLog;

class FaceShareActivityClosure13 implements Response.ErrorListener {
    final FaceShareActivity activity;

    FaceShareActivityClosure13(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        MLog.d("post the share data to server failed");
    }
}
