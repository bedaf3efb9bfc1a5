/*
 * Hosts a two-page ViewPager: page 0 is FaceCategoryFragment and page 1 is FaceSquareFragment,
 * with a TabStripHorizontalWithAnimation above it labelling the two pages. onCreate must run
 * initViews before initTabStrip, because the strip is bound to mViewPager, which initViews
 * creates. The title-bar back button finishes the activity and the search text opens
 * FaceSearchActivity. When the activity is destroyed, the square data held by the application
 * object is cleared.
 */
package com.cyvatro.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.base.BaseActivity;
import com.cyvatro.android.views.TabStripHorizontalWithAnimation;
import com.belsavio.expression.R;

/**
 * 表情分类界面+大杂烩界面
 */
public class FaceCategoryActivity extends BaseActivity implements View.OnClickListener {

	private Context ctx;
	private ImageView mBackBtn;
	private TextView mGoSearch;
	private ViewPager mViewPager;
	private FaceCategoryActivity.MyAdapter adapter;
	private TabStripHorizontalWithAnimation tab_Strip;
	private TabStripAdapter tabStripAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_category);
		ctx = this;
		initViews();
		// This must come after initViews; otherwise setViewPager would receive a null pager.
		initTabStrip();
	}

	private void initTabStrip() {
		tab_Strip = (TabStripHorizontalWithAnimation) findViewById(R.id.tab_strip);
		tabStripAdapter = new TabStripAdapter();
		tab_Strip.setViewPager(mViewPager, null);
		tab_Strip.setAdapter(tabStripAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FaceApplication.getContext().clearSquareData();
	}

	private void initViews() {
		mBackBtn = (ImageView) findViewById(R.id.title_bar_back);
		mBackBtn.setOnClickListener(this);
		mGoSearch = (TextView) findViewById(R.id.search_text);
		mGoSearch.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		adapter = new FaceCategoryActivity.MyAdapter(getSupportFragmentManager());
		// With only two pages and a limit of one, both fragments stay alive whichever page is
		// shown.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);

	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			finish();
		}else if (view == mGoSearch){
			Intent intent = new Intent();
			intent.setClass(this, FaceSearchActivity.class);
			startActivity(intent);
		}
	}

	 /**
	  * Fixed at two pages; any position other than 0 yields a new FaceSquareFragment.
	  * FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
	  * position yet.
	  */
	 class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new FaceCategoryFragment();
				default:
					return new FaceSquareFragment();
			}
		}

	}

	/**
	 * TAB滑动 Adapter
	 */
	class TabStripAdapter implements TabStripHorizontalWithAnimation.TabStripWithAnimationAdapter {

		@Override
		public View getView(int position) {
			Holder holder = new Holder();
			View v = LayoutInflater.from(ctx).inflate(R.layout.adapteritem_striptab_with_anim, tab_Strip, false);
			holder.tv_tab_strip = (TextView) v.findViewById(R.id.tv_tab_strip);
			v.setTag(holder);
			// Only positions 0 and 1 get a label; any other position keeps the text from the
			// inflated layout.
			switch (position) {
				case 0:
					holder.tv_tab_strip.setText("表情包");
					break;
				case 1:
					holder.tv_tab_strip.setText("大杂烩");
					break;

			}
			return v;
		}

		@Override
		public View getIndicateView() {
			return LayoutInflater.from(ctx).inflate(R.layout.adapteritem_striptab_indicate_with_anim, tab_Strip, false);
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Left empty, so tabs keep the look they were inflated with when selection changes.
		 */
		@Override
		public void updateTabStyles(int viewIndex, int tabIndex, View v) {
		}

		@Override
		public void onClick(int position) {
			// The pager is moved to the strip's own current position rather than the clicked
			// position argument.
			int currentPosition = tab_Strip.getCurrentPosition();
			mViewPager.setCurrentItem(currentPosition);
		}

		class Holder {
			public TextView tv_tab_strip;
		}

	}
}
