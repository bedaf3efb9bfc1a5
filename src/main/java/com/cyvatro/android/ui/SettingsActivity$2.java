package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;
import com.cyvatro.android.modle.LogoutBean;
import com.google.gson.Gson;

import org.json.JSONObject;

class SettingsActivity$2 implements Response.Listener<JSONObject> {
    final SettingsActivity this$0;

    SettingsActivity$2(final SettingsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(final JSONObject jsonObject) {
        final Gson gson = new Gson();
        final LogoutBean logoutBean = gson.fromJson(jsonObject.toString(), LogoutBean.class);
        if (logoutBean.getResult().equals("success")) {
            Toast.makeText(this.this$0, "\u9000\u51fa\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
            final SharedPreferences sharedPreferences = this.this$0.getSharedPreferences("emoj_key", Activity.MODE_PRIVATE);
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove("emoj_name");
            edit.remove("emoj_user_id");
            edit.remove("emoj_accessToken");
            edit.remove("emoj_avatar");
            edit.commit();
            this.this$0.finish();
        } else {
            Toast.makeText(this.this$0, "\u9000\u51fa\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }
}
