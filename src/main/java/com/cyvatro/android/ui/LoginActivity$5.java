package com.cyvatro.android.ui;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.cyvatro.android.event.LoginEvent;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.service.AddFavoritesService;
import com.cyvatro.android.utils.UserManager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class LoginActivity$5 implements Response.Listener<JSONObject> {
    final LoginActivity this$0;

    LoginActivity$5(final LoginActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(final JSONObject jsonObject) {
        Toast.makeText(this.this$0, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
        final UserBean user = new Gson().fromJson(jsonObject.toString(), UserBean.class);
        if (user != null) {
            UserManager.getInstance(this.this$0).saveUser(user);
            EventBus.getDefault().post(new LoginEvent());
            this.this$0.startService(new Intent(this.this$0, AddFavoritesService.class));
            this.this$0.finish();
        }
    }
}
