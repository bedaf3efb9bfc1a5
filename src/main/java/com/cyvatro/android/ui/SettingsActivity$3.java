package com.cyvatro.android.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SettingsActivity$3 implements Response.ErrorListener {
    final SettingsActivity this$0;

    SettingsActivity$3(final SettingsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        Toast.makeText(this.this$0, "\u9000\u51fa\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }
}
