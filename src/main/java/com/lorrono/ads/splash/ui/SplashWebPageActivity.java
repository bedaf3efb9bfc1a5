/*
 * In-app web page screen. start packs a url and title into the launching intent, and onCreate sets
 * up the views and WebView, shows the title and loads the url. Links are routed by
 * SplashWebViewClient: web addresses stay in the same WebView and other schemes go to external
 * apps. Downloads are likewise handed off through a view intent. onDestroy detaches and destroys
 * the WebView.
 */
package com.lorrono.ads.splash.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import com.lorrono.ads.AdResources;
import com.lorrono.ads.log.UrlTracker;

public class SplashWebPageActivity extends Activity {
    private WebView webView;
    private TextView titleView;
    private Button closeButton;

    /**
     * The extra keys url and title must match the ones onCreate reads back.
     */
    public static void start(Activity sourceActivity, String url, String title) {
        Intent intent = new Intent(sourceActivity, SplashWebPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        sourceActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResources.Layout.activity_webpage);
        // Runs before the extras are read because titleView and webView are only assigned in
        // initViews.
        initViews();

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        String titleString = intent.getStringExtra("title");
        // A missing or empty title is shown as an empty string rather than passed on as null.
        if(TextUtils.isEmpty(titleString)) {
            titleString = "";
        }
        titleView.setText(titleString);
        webView.loadUrl(url);
    }

    private void initViews() {
        titleView = (TextView) findViewById(AdResources.Id.tv_title);
        closeButton = (Button) findViewById(AdResources.Id.btn_close);
        // The close button finishes this activity.
        closeButton.setOnClickListener(new CloseClickListener(this));

        webView = (WebView) findViewById(AdResources.Id.webview);
        // Wide viewport with overview mode scales pages to fit the screen width; JavaScript and
        // DOM storage are turned on so script-driven pages run.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new SplashWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setDownloadListener(new DownloadStartListener(this));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

    private class SplashWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UrlTracker.logVerbose(url);
            // Any url starting with http, which includes https, is loaded in this same WebView;
            // others such as tel: or market: go to whichever app handles them.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // no app handles this scheme; ignore
                }
            }
            // Returning true tells the WebView the host handled the link, so it does not navigate
            // on its own; the http branch therefore loads explicitly.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    private class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class DownloadStartListener implements DownloadListener {
        private Activity activity;
        public DownloadStartListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled here; the file url is opened by an outside app through a
            // browsable view intent.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);

        }

    }
}
