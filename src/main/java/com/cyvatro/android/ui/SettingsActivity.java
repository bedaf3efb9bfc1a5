/*
 * Shows a settings screen with rows to share the app, send feedback, open help, clear the on-disk
 * cache, open an external page and log out. onCreate calls initViews, which binds the views and
 * sizes the banner image. It registers this activity as the single click handler, fills in the
 * cache size and hides the logout row when UserManager has no stored user. Logout goes through a
 * confirmation dialog and then a POST to the logout URL. A success result removes the login keys
 * from the emoj_key preferences and closes the screen.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.api.ApiUrls;
import com.cyvatro.android.modle.LogoutBean;
import com.devspark.appmsg.AppMsg;
import com.cyvatro.android.msg.MsgHelper;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.UserManager;
import com.cyvatro.android.views.LogoutDialog;
import com.belsavio.expression.R;
import com.google.gson.Gson;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mShareRl, mFeedbackRl, mUserhelpRl;
    private RelativeLayout mClearRl;
    private RelativeLayout mLogout;
    private TextView mCacheSize;
    private ImageView mBackBtn;
    private ImageView mToBZDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();

    }

    private void initViews() {
        mUserhelpRl = (RelativeLayout) findViewById(R.id.user_help_layout);
        mLogout = (RelativeLayout) findViewById(R.id.user_logout_layout);
        mShareRl = (RelativeLayout) findViewById(R.id.share_rl);
        mFeedbackRl = (RelativeLayout) findViewById(R.id.feedback_rl);
        mClearRl = (RelativeLayout) findViewById(R.id.clear_cache_rl);
        mToBZDaily = (ImageView) findViewById(R.id.to_baozoudaily);
        // The banner height is set to two fifths of the display width; for example, a width of
        // 1080 px gives 1080 * 2 / 5 = 432 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mToBZDaily.getLayoutParams();
        lp.height = width * 2 / 5;

        mBackBtn = (ImageView) findViewById(R.id.settings_title_bar_back);
        mCacheSize = (TextView) findViewById(R.id.cache_size);
        setOnClick();
        // This runs after the views are bound, because setCacheSizeText writes into mCacheSize.
        setCacheSizeText();

        // The logout row is shown only when a user is stored; this check runs once, when the
        // screen is created.
        if (UserManager.getInstance(this).loadUser() == null) {
            mLogout.setVisibility(View.GONE);
        } else {
            mLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures the cache directory under external storage with GeneralTools and shows the
     * formatted size. Any exception is printed and leaves the label as it was.
     */
    private void setCacheSizeText() {
        try {
            mCacheSize.setText(GeneralTools.FormetFileSize(GeneralTools.getFileSizes(new File(Environment.getExternalStorageDirectory(),
                    GeneralTools.CACHE_DIR))));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setOnClick() {
        mLogout.setOnClickListener(this);
        mShareRl.setOnClickListener(this);
        mFeedbackRl.setOnClickListener(this);
        mClearRl.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mToBZDaily.setOnClickListener(this);
        mUserhelpRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all seven views registered in setOnClick, telling them apart by view
        // id; unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.settings_title_bar_back:
                finish();
                break;


            case R.id.share_rl:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // FaceShareActivity receives share_app=true and slides in from the bottom; the 0
                // means this screen gets no exit animation.
                bundle.putBoolean("share_app", true);
                intent.putExtras(bundle);
                intent.setClass(this, FaceShareActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
                break;
            case R.id.feedback_rl:
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();
                break;
            case R.id.user_help_layout:
                startActivity(new Intent(this, UserHelpActivity.class));
                break;
            case R.id.user_logout_layout:
                LogoutDialog dialogLogout = new LogoutDialog(this);
                // The logout request is sent only from the dialog's positive button, through
                // LogoutConfirmListener.
                dialogLogout.setOnclickListener(new LogoutConfirmListener(this));
                dialogLogout.show();
                break;

            case R.id.clear_cache_rl:
                // The directory is emptied first and the size recomputed afterwards, so the label
                // shows the size after deletion.
                GeneralTools.deleteAllFiles(new File(Environment.getExternalStorageDirectory(), GeneralTools.CACHE_DIR));
                AppMsg msg = MsgHelper.createSimpleMsg(this, "清除缓存成功~", AppMsg.STYLE_INFO);
                msg.show();
                setCacheSizeText();
                break;
            case R.id.to_baozoudaily:
                try {
                    Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrono.lorrono.android");
                    Intent intent_market = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting only when resolveActivity finds a handler avoids
                    // ActivityNotFoundException when no app can view the link; the catch covers
                    // any other failure.
                    if (intent_market.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent_market);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    final void logout() {

        LogoutResponseListener listener = new LogoutResponseListener(this);

        LogoutErrorListener errorListener = new LogoutErrorListener(this);
        // Posts with a null body and the same 15 s timeout used for login. The reply goes to
        // LogoutResponseListener and a failure goes to LogoutErrorListener.
        mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this, ApiUrls.LOGOUT_URL, null, 15 * 1000, false, listener, errorListener);
    }

    private static class LogoutConfirmListener implements LogoutDialog.onClickListener {
        final SettingsActivity activity;

        LogoutConfirmListener(final SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void postiveClick() {
            this.activity.logout();
        }
    }

    private static class LogoutResponseListener implements Response.Listener<JSONObject> {
        final SettingsActivity activity;

        LogoutResponseListener(final SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(final JSONObject jsonObject) {
            final Gson gson = new Gson();
            final LogoutBean logoutBean = gson.fromJson(jsonObject.toString(), LogoutBean.class);
            // Any result other than the exact string success shows the failure toast and keeps the
            // screen open.
            if (logoutBean.getResult().equals("success")) {
                Toast.makeText(this.activity, "\u9000\u51fa\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
                final SharedPreferences sharedPreferences = this.activity.getSharedPreferences("emoj_key", Activity.MODE_PRIVATE);
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.remove("emoj_name");
                edit.remove("emoj_user_id");
                edit.remove("emoj_accessToken");
                edit.remove("emoj_avatar");
                // commit writes the removals synchronously, so they are stored before finish
                // closes the screen.
                edit.commit();
                this.activity.finish();
            } else {
                Toast.makeText(this.activity, "\u9000\u51fa\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static class LogoutErrorListener implements Response.ErrorListener {
        final SettingsActivity activity;

        LogoutErrorListener(final SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(final VolleyError volleyError) {
            // Network errors and timeouts only show the failure toast, and the stored login keys
            // are left unchanged.
            Toast.makeText(this.activity, "\u9000\u51fa\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }
}
