/*
 * Success callback for posting share data. It reads nothing from the reply and only writes a debug
 * log.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.cyvatro.android.utils.log.MLog;

import org.json.JSONObject;

class FaceShareCountListener implements Response.Listener<JSONObject> {
    final FaceShareActivity activity;

    FaceShareCountListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onResponse(JSONObject response) {
        MLog.d("post the share data to server success");
    }
}
