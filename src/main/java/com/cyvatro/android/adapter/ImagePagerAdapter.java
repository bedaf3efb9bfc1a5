/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when shown,
 * removed when destroyed, and serves as its own page key, so isViewFromObject compares by
 * identity.
 */
package com.cyvatro.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private List<View> mAllViews = new ArrayList<View>();

	public ImagePagerAdapter(List<View> allViews) {
		this.mAllViews = allViews;
	}

	public void setAllViews(List<View> allViews){
		this.mAllViews = allViews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAllViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must not already have a parent, or addView throws. Index 0 only sets its place
		// among the container's children, not the page order.
		container.addView(mAllViews.get(position), 0);
		return mAllViews.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// 让notifyDataSetChanged时所有页面重建
		return POSITION_NONE;
	}
}
