// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library, not
// served): a layout holding a GridView, made from the same layout attributes (its padding goes to the grid only), that the caller
// gets with getRefreshableView(). The pull gesture is not rebuilt: nothing calls it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

public class PullToRefreshGridView extends LinearLayout {
	private final GridView gridView;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gridView = new GridView(context, attrs);
		gridView.setId(View.NO_ID);
		setPadding(0, 0, 0, 0);
		addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public GridView getRefreshableView() {
		return gridView;
	}
}
