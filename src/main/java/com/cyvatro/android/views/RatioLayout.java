/*
 * A RelativeLayout that forces width divided by height to equal sizeRatio by measuring itself with
 * exact specs. A ratio of zero or less measures it normally.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 宽高比的layout
 *
 */
public class RatioLayout extends RelativeLayout{
    private float sizeRatio = 0;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not request a new layout, so the ratio applies at the next measure pass.
     */
    public void setRatio(float ratio) {
        sizeRatio = ratio;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizeRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float width = View.MeasureSpec.getSize(widthMeasureSpec);
        float height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Example with ratio 1.5 and width 1080: baseWidth is 720. With a height limit of 600 the
        // width shrinks to 900, otherwise the height becomes 720.
        float baseWidth = width / sizeRatio;
        // An UNSPECIFIED height carries no real limit, so the width-derived height is used.
        if (baseWidth > height && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = sizeRatio * height;
        } else {
            height = baseWidth;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.EXACTLY));
    }
}
