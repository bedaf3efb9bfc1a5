/*
 * Shows a help page from a fixed address in a WebView, with a back arrow in the title bar that
 * closes the screen. onCreate sets the layout and then initViews finds the views and sets up the
 * WebView's caching, file access, JavaScript, DOM storage and user agent. The page loads only when
 * GeneralTools reports a network connection. Without a connection the WebView is hidden and
 * nothing loads. The nested client keeps link navigation inside the same WebView.
 */
package com.cyvatro.android.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.utils.GeneralTools;
import com.belsavio.expression.R;

public class UserHelpActivity extends BaseActivity
{
    private static final String USER_HELP_URL = "http://helpcenter.example/face_faq";

    private ImageView userBack;
    private MyWebViewClient myWebViewClient;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because the findViewById calls there look up
        // views inside it.
        setContentView(R.layout.activity_user_help);

        initViews();
    }

    private void initViews()
    {
        // 标题
        userBack = (ImageView) findViewById(R.id.user_help_title_bar_back);
        // The back arrow only finishes this activity and sets no result.
        userBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        myWebViewClient = new MyWebViewClient();
        mWebView = (WebView) findViewById(R.id.webview_content);

        // 背景透明
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // 允许缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置缓存路径
        String cacheDirPath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // 允许文件读取
        mWebView.getSettings().setAllowFileAccess(true);

        // 使用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 使用默认的缓存策略
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // enable Web Storage: localStorage, sessionStorage
        mWebView.getSettings().setDomStorageEnabled(true);

        // 设置特殊标识
        mWebView.getSettings().setUserAgentString(GeneralTools.createUserAgent(mWebView, this));

        // The client is attached only in the connected branch, so an offline WebView gets neither
        // a client nor a page and stays hidden.
        if (GeneralTools.isNetworkConnected())
        {
            mWebView.setWebViewClient(myWebViewClient);
            mWebView.loadUrl(USER_HELP_URL);
        }
        else
        {
            mWebView.setVisibility(View.GONE);
        }
    }

    public class MyWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // 当覆盖此方法返回true时，指定的url会被当前WebView加载，此方法可用于页面的再加载
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // This and the remaining callbacks only defer to WebViewClient's default behaviour.
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
        }

    }
}
