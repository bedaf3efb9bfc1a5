package com.cyvatro.android.ui;

import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class LoginActivity$3 implements UMAuthListener {
    final LoginActivity this$0;

    LoginActivity$3(final LoginActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCancel(final SHARE_MEDIA platform, final int action) {
        Toast.makeText(this.this$0, "\u6388\u6743\u53d6\u6d88", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> map) {
        Toast.makeText(this.this$0, "\u6388\u6743\u5b8c\u6210", Toast.LENGTH_SHORT).show();
        final String source = "wechat";
        final String user = "" + map.get("openid");
        final String accessToken = "" + map.get("access_token");
        final String refreshToken = "" + map.get("refresh_token");
        final String expiresIn = "" + map.get("expires_in");
        this.this$0.getNetData(source, user, accessToken, refreshToken, expiresIn);
    }

    @Override
    public void onError(final SHARE_MEDIA platform, final int action, final Throwable t) {
        Toast.makeText(this.this$0, "\u6388\u6743\u9519\u8bef", Toast.LENGTH_SHORT).show();
    }
}
