package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.api.ApiUrls;
import com.belsavio.expression.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private TextView wechatLoginBtn, qqLoginBtn;
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.dialog_transparent);
        setContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);
        wechatLoginBtn = (TextView) this.findViewById(R.id.wechat_btn);
        qqLoginBtn = (TextView) this.findViewById(R.id.qq_btn);
        wechatLoginBtn.setOnClickListener(new LoginActivity$1(this));
        qqLoginBtn.setOnClickListener(new LoginActivity$2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    final void loginWechat() {
        if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(this, "请先安装微信！", Toast.LENGTH_SHORT).show();
        } else {
            mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new LoginActivity$3(this));
        }
    }

    final void loginQQ() {
        if (!mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
            Toast.makeText(this, "请先安装QQ！", Toast.LENGTH_SHORT).show();
        } else {
            mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, new LoginActivity$4(this));
        }
    }

    final void getNetData(String source, String user, String accessToken, String refreshToken, String expiresIn) {
        LoginActivity$5 listener = new LoginActivity$5(this);
        LoginActivity$6 errorListener = new LoginActivity$6(this);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", source);
        map.put("user", user);
        map.put("access_token", accessToken);
        map.put("refresh_token", refreshToken);
        map.put("expires_in", expiresIn);
        mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this, ApiUrls.LOGIN_URL, map, 15 * 1000, false, listener,
                errorListener);
    }
}
