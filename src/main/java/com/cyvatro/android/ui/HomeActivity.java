package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belsavio.expression.R;
import com.cyvatro.android.base.BaseActivity;

/**
 * 首页：每个主界面一个入口
 */
public class HomeActivity extends BaseActivity {

	private LinearLayout mEntries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mEntries = (LinearLayout) findViewById(R.id.home_entries);
		// 主界面加入后在这里加一行：addEntry(R.string.xxx, XxxActivity.class);
		addEntry(R.string.browser_entry, FaceCategoryActivity.class);
	}

	/** 加一个打开 screen 的入口 */
	private void addEntry(int label, final Class<? extends Activity> screen) {
		Button entry = new Button(this);
		entry.setText(label);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, screen));
			}
		});
		mEntries.addView(entry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
