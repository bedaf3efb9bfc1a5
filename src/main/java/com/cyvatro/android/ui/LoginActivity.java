/*
 * Signs a user in through a social platform and then with the app's own server. A button tap
 * checks that the chosen platform's app is installed and starts the share SDK's authorization
 * flow. The SDK returns its result through onActivityResult, which hands it to an auth listener.
 * On success the listener passes the platform user id and tokens to getNetData, which posts them
 * to the login URL. A successful reply is parsed into a UserBean and saved through UserManager, a
 * LoginEvent is posted, AddFavoritesService is started, and the activity closes.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.event.LoginEvent;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.service.AddFavoritesService;
import com.cyvatro.android.utils.UserManager;
import com.cyvatro.api.ApiUrls;
import com.belsavio.expression.R;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private TextView wechatLoginBtn, qqLoginBtn;
    /**
     * Obtained once in onCreate and used both to start authorization and to receive its activity
     * result, so it must be set before either button can be tapped.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView, so the layout is inflated under
        // the transparent dialog style.
        setTheme(R.style.dialog_transparent);
        setContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);
        wechatLoginBtn = (TextView) this.findViewById(R.id.wechat_btn);
        qqLoginBtn = (TextView) this.findViewById(R.id.qq_btn);
        wechatLoginBtn.setOnClickListener(new WechatLoginClickListener(this));
        qqLoginBtn.setOnClickListener(new QQLoginClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off the SDK never delivers the authorization outcome, so neither
        // WechatAuthListener nor QQAuthListener would be called.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    final void loginWechat() {
        // When the platform app is missing, the user only sees a toast and no authorization is
        // started; loginQQ follows the same pattern for QQ.
        if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(this, "请先安装微信！", Toast.LENGTH_SHORT).show();
        } else {
            mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new WechatAuthListener(this));
        }
    }

    final void loginQQ() {
        if (!mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
            Toast.makeText(this, "请先安装QQ！", Toast.LENGTH_SHORT).show();
        } else {
            mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, new QQAuthListener(this));
        }
    }

    /**
     * Packs the five values under the keys source, user, access_token, refresh_token and
     * expires_in, and posts them as a JSON body with a 15 s timeout (15 * 1000 ms). The reply goes
     * to LoginResponseListener and a failure goes to LoginErrorListener; both close over this
     * activity.
     */
    final void getNetData(String source, String user, String accessToken, String refreshToken, String expiresIn) {
        LoginResponseListener listener = new LoginResponseListener(this);
        LoginErrorListener errorListener = new LoginErrorListener(this);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", source);
        map.put("user", user);
        map.put("access_token", accessToken);
        map.put("refresh_token", refreshToken);
        map.put("expires_in", expiresIn);
        mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this, ApiUrls.LOGIN_URL, map, 15 * 1000, false, listener,
                errorListener);
    }

    /**
     * A static nested class has no implicit outer reference, so the activity is passed in and kept
     * in a field; the other listener classes below use the same pattern.
     */
    private static class WechatLoginClickListener implements View.OnClickListener {
        final LoginActivity activity;

        WechatLoginClickListener(final LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            this.activity.loginWechat();
        }
    }

    private static class QQLoginClickListener implements View.OnClickListener {
        final LoginActivity activity;

        QQLoginClickListener(final LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            this.activity.loginQQ();
        }
    }

    private static class WechatAuthListener implements UMAuthListener {
        final LoginActivity activity;

        WechatAuthListener(final LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform, final int action) {
            Toast.makeText(this.activity, "\u6388\u6743\u53d6\u6d88", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> map) {
            Toast.makeText(this.activity, "\u6388\u6743\u5b8c\u6210", Toast.LENGTH_SHORT).show();
            final String source = "wechat";
            final String user = "" + map.get("openid");
            final String accessToken = "" + map.get("access_token");
            final String refreshToken = "" + map.get("refresh_token");
            final String expiresIn = "" + map.get("expires_in");
            this.activity.getNetData(source, user, accessToken, refreshToken, expiresIn);
        }

        @Override
        public void onError(final SHARE_MEDIA platform, final int action, final Throwable t) {
            Toast.makeText(this.activity, "\u6388\u6743\u9519\u8bef", Toast.LENGTH_SHORT).show();
        }
    }

    private static class QQAuthListener implements UMAuthListener {
        final LoginActivity activity;

        QQAuthListener(final LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform, final int action) {
            Toast.makeText(this.activity, "\u6388\u6743\u53d6\u6d88", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> map) {
            // Login continues only when the map exists and carries a non-empty uid; otherwise a
            // failure toast is shown and nothing is sent.
            if (map != null && !TextUtils.isEmpty(map.get("uid"))) {
                Toast.makeText(this.activity, "\u6388\u6743\u6210\u529f", Toast.LENGTH_SHORT).show();
                final String source = "qq";
                final String user = map.get("uid");
                final String accessToken = map.get("access_token");
                // The refresh token is sent as an empty string because none is read from this
                // platform's result map.
                final String refreshToken = "";
                final String expiresIn = map.get("expires_in");
                this.activity.getNetData(source, user, accessToken, refreshToken, expiresIn);
            } else {
                Toast.makeText(this.activity, "\u6388\u6743\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(final SHARE_MEDIA platform, final int action, final Throwable t) {
            Toast.makeText(this.activity, "\u6388\u6743\u9519\u8bef", Toast.LENGTH_SHORT).show();
        }
    }

    private static class LoginResponseListener implements Response.Listener<JSONObject> {
        final LoginActivity activity;

        LoginResponseListener(final LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(final JSONObject jsonObject) {
            Toast.makeText(this.activity, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
            // The whole JSON reply is mapped onto UserBean; if parsing yields null, the toast has
            // still been shown but the activity stays open and nothing is stored.
            final UserBean user = new Gson().fromJson(jsonObject.toString(), UserBean.class);
            if (user != null) {
                // The user is saved before the LoginEvent is posted, so the stored user is already
                // in place when the event goes out; finish comes last, after the service has been
                // started.
                UserManager.getInstance(this.activity).saveUser(user);
                EventBus.getDefault().post(new LoginEvent());
                this.activity.startService(new Intent(this.activity, AddFavoritesService.class));
                this.activity.finish();
            }
        }
    }

    private static class LoginErrorListener implements Response.ErrorListener {
        final LoginActivity activity;

        LoginErrorListener(final LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(final VolleyError volleyError) {
            // Any Volley error, including the 15 s timeout, only shows a toast, and the activity
            // stays open so the user can try again.
            Toast.makeText(this.activity, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }
}
