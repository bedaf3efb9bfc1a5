/*
 * Places children at absolute positions instead of flowing them. A TextBoundsProvider child keeps
 * its current size, or its original size before its first layout, and sits at its original
 * coordinates. Any other child carries an int array tag with its left and top, and its height is
 * fixed to itemHeight.
 */
package com.belvarel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belsavio.expression.R;

public class ItemStripLayout extends ViewGroup {
	int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.camera_item_height);
	int itemGapX = getContext().getResources().getDimensionPixelSize(R.dimen.camera_item_gap_x);
	int itemGapY = getContext().getResources().getDimensionPixelSize(R.dimen.camera_item_gap_y);
	
	public ItemStripLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is measured before super.onMeasure, which then sizes the group itself from
		// the incoming specs.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextBoundsProvider) {
				TextBoundsProvider provider = (TextBoundsProvider)child;
				int height = child.getHeight();
				int width = child.getWidth();
				// A child that has not been laid out yet reports zero size, so the provider's
				// original width and height are used.
				if (child.getWidth() <= 0 || child.getHeight() <= 0) {
					height = provider.getOriginalHeight();
					width = provider.getOriginalWidth();
				}
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				// the tag holds {left, top, type}
				int[] shot = (int[]) child.getTag();
				if (shot[2] == 1) {
					// Width may grow up to the parent's width; height is exactly itemHeight.
					child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), 
							MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				} else {
					child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), 
							MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				}	
			}
			
			
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child without a tag is treated as a TextBoundsProvider, so here the tag alone
			// tells the two kinds apart.
			if (child.getTag() == null) {
				TextBoundsProvider provider = (TextBoundsProvider)child;
				child.layout(provider.getOriginalX(), 
						provider.getOriginalY(), 
						provider.getOriginalX() + child.getMeasuredWidth(), 
						provider.getOriginalY() + child.getMeasuredHeight());
			} else {
				int[] shot = (int[]) child.getTag();
				int left = shot[0];
				int top = shot[1];
				// A tag of {40, 120, 0} and a measured size of 200 by 60 put the child from 40,120
				// to 240,180.
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}
	

}
