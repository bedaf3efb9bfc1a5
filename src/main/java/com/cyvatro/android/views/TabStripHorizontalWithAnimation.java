package com.cyvatro.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 等宽的 tab 条：tab 由 adapter 提供，指示条随 ViewPager 滑动，点击 tab 时先更新
 * getCurrentPosition() 再回调 adapter 的 onClick
 */
public class TabStripHorizontalWithAnimation extends FrameLayout {

    public interface TabStripWithAnimationAdapter {
        View getView(int position);

        View getIndicateView();

        int getCount();

        /** 选中 tabIndex 时更新第 viewIndex 个 tab 的样式 */
        void updateTabStyles(int viewIndex, int tabIndex, View v);

        void onClick(int position);
    }

    private final LinearLayout tabsContainer;
    private View indicateView;
    private TabStripWithAnimationAdapter adapter;
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition = 0;
    private float scrollPosition = 0;

    public TabStripHorizontalWithAnimation(Context context) {
        this(context, null);
    }

    public TabStripHorizontalWithAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
        currentPosition = pager.getCurrentItem();
        scrollPosition = currentPosition;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position + positionOffset;
                moveIndicator();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(TabStripWithAnimationAdapter adapter) {
        this.adapter = adapter;
        tabsContainer.removeAllViews();
        if (indicateView != null) {
            removeView(indicateView);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = position;
                    TabStripHorizontalWithAnimation.this.adapter.onClick(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        indicateView = adapter.getIndicateView();
        ViewGroup.LayoutParams lp = indicateView.getLayoutParams();
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        addView(indicateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.BOTTOM | Gravity.LEFT));
        updateTabStyles();
        requestLayout();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void updateTabStyles() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            adapter.updateTabStyles(i, currentPosition, tabsContainer.getChildAt(i));
        }
    }

    private int tabWidth() {
        int count = tabsContainer.getChildCount();
        return count == 0 ? 0 : tabsContainer.getWidth() / count;
    }

    private void moveIndicator() {
        if (indicateView != null) {
            indicateView.setTranslationX(scrollPosition * tabWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicateView != null) {
            int width = tabWidth();
            int height = indicateView.getMeasuredHeight();
            if (indicateView.getWidth() != width) {
                indicateView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            int h = bottom - top;
            indicateView.layout(0, h - height, width, h);
            moveIndicator();
        }
    }
}
