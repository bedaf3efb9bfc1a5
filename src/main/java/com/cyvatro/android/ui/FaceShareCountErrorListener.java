/*
 * Error callback for posting share data to the server. A failure only writes a debug log, and the
 * user sees nothing.
 */
package com.cyvatro.android.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.utils.log.MLog;

class FaceShareCountErrorListener implements Response.ErrorListener {
    final FaceShareActivity activity;

    FaceShareCountErrorListener(FaceShareActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        MLog.d("post the share data to server failed");
    }
}
