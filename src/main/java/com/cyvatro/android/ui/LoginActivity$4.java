package com.cyvatro.android.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class LoginActivity$4 implements UMAuthListener {
    final LoginActivity this$0;

    LoginActivity$4(final LoginActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCancel(final SHARE_MEDIA platform, final int action) {
        Toast.makeText(this.this$0, "\u6388\u6743\u53d6\u6d88", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> map) {
        if (map != null && !TextUtils.isEmpty(map.get("uid"))) {
            Toast.makeText(this.this$0, "\u6388\u6743\u6210\u529f", Toast.LENGTH_SHORT).show();
            final String source = "qq";
            final String user = map.get("uid");
            final String accessToken = map.get("access_token");
            final String refreshToken = "";
            final String expiresIn = map.get("expires_in");
            this.this$0.getNetData(source, user, accessToken, refreshToken, expiresIn);
        } else {
            Toast.makeText(this.this$0, "\u6388\u6743\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(final SHARE_MEDIA platform, final int action, final Throwable t) {
        Toast.makeText(this.this$0, "\u6388\u6743\u9519\u8bef", Toast.LENGTH_SHORT).show();
    }
}
