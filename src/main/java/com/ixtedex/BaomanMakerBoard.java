/*
 * Lays out the board's children at fixed positions instead of by flow. DrawableView children are
 * measured exactly at their current size, or at their original size before their first layout, and
 * are placed at their original x and y. Other children carry an int[] tag whose first two entries
 * give x and y. Those children are measured with the board's width as a cap and a fixed popup
 * height. onMeasure must run first, because onLayout sizes every child from its measured width and
 * height.
 */
package com.ixtedex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BaomanMakerBoard extends ViewGroup {

	public BaomanMakerBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instance initializers run after super(context, attrs) returns, so getContext() is already
	 * set when these pixel sizes are read.
	 */
	int popViewHeight = getContext().getResources().getDimensionPixelSize(com.belsavio.expression.R.dimen.pop_view_height);
	int popTextViewWidth = getContext().getResources().getDimensionPixelSize(com.belsavio.expression.R.dimen.pop_textview_width);
	int popImageViewWidth = getContext().getResources().getDimensionPixelSize(com.belsavio.expression.R.dimen.pop_imageview_width);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof DrawableView) {

				DrawableView dragableChildView = (DrawableView) childView;

				int childViewHeight = childView.getHeight();
				int childViewWidth = childView.getWidth();

				// not laid out yet: fall back to the original size
				if (!(childView.getWidth() > 0 && childView.getHeight() > 0)) {
					childViewHeight = dragableChildView.getOriginalHeight();
					childViewWidth = dragableChildView.getOriginalWidth();
				}

				// Measuring EXACTLY keeps the board from ever resizing a child. A fresh child
				// reporting 0×0 with an original size of 200×150 is measured at exactly 200×150.
				childView.measure(
				// 强制赋值宽或高
						MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY));
			} else {

				// Children that are not DrawableView must carry an int[] tag with at least three
				// entries, or this cast or index fails.
				final int[] tags = (int[]) childView.getTag();
				if(tags[2] == 1) {
					childView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
							MeasureSpec.AT_MOST),
							MeasureSpec.makeMeasureSpec(popViewHeight, MeasureSpec.EXACTLY));
				}else {
					childView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
							MeasureSpec.AT_MOST),
							MeasureSpec.makeMeasureSpec(popViewHeight, MeasureSpec.EXACTLY));
				}

			}

		}

		// super.onMeasure sets the board's own size from the incoming specs, so the children
		// measured above don't change it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// Children without a tag are cast to DrawableView and placed at their original
			// coordinates, with the size measured above.
			if (childView.getTag() == null) {

				DrawableView dragableChildView = (DrawableView) childView;

				childView.layout(dragableChildView.getOriginalX(), dragableChildView.getOriginalY(),
						dragableChildView.getOriginalX() + childView.getMeasuredWidth(),
						dragableChildView.getOriginalY() + childView.getMeasuredHeight());

			} else {

				final int[] tags = (int[]) childView.getTag();

				// Tagged children sit with their top-left corner at (tags[0], tags[1]) in board
				// coordinates.
				childView.layout(tags[0], tags[1], tags[0] + childView.getMeasuredWidth(),
						tags[1] + childView.getMeasuredHeight());

			}

		}

	}

}
