/*
 * Shows the launch layout, hands its container and logo views to a splash builder, and starts the
 * home screen once the splash reports that it has been dismissed. The dismiss callback runs on a
 * timer thread, so the activity start is posted back to the UI thread.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belsavio.expression.R;
import com.cyvatro.android.base.BaseActivity;
import com.lorrono.ads.splash.SplashActivity;
import com.lorrono.ads.splash.util.SplashCallback;
import com.lorrono.ads.splash.util.SplashViewProvider;

/**
 * 启动页：先显示应用 logo 和闪屏广告，闪屏结束后打开首页
 */
public class LaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// 没有设置 appKey 时，闪屏读取 manifest 里的 ADS_APP_KEY
		new SplashActivity.Builder(this)
				.setContainer((ViewGroup) findViewById(R.id.launch_container))
				.setShowListener(new SplashCallback() {
					@Override
					public void onSplashShow() {
					}

					@Override
					public void onSplashDismissed() {
						// 倒计时结束时在计时线程里回调
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(LaunchActivity.this, HomeActivity.class));
							}
						});
					}
				})
				.setLogoViewProvider(new SplashViewProvider() {
					@Override
					public View creatSplashButtomLogoView(int deviceWidth) {
						return logoView();
					}

					@Override
					public View creatSplashFullscreenLogoView() {
						return logoView();
					}
				})
				.build()
				.show();
	}

	private View logoView() {
		// Inflated with no parent, so each call returns a new view that is not attached anywhere,
		// and each provider method gets its own instance.
		return View.inflate(this, R.layout.view_launch_logo, null);
	}
}
