package com.cyvatro.android.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView：adapter 标为 pinned 的行滚出顶部后，在顶部保留它的一份，下一个 pinned 行把它顶上去
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedTranslateY = 0;
    private View touchTarget;
    private ListAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
            post(new Runnable() {
                @Override
                public void run() {
                    updatePinned(getFirstVisiblePosition(), getChildCount());
                    invalidate();
                }
            });
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updatePinned(firstVisibleItem, visibleItemCount);
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        delegateScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        ListAdapter wrapped = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(wrapped instanceof PinnedSectionListAdapter) || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return type >= 0 && ((PinnedSectionListAdapter) wrapped).isItemViewTypePinned(type);
    }

    final void updatePinned(int firstVisible, int visibleCount) {
        if (getAdapter() == null || visibleCount == 0 || getChildCount() == 0) {
            pinnedView = null;
            return;
        }
        int section = -1;
        for (int p = firstVisible; p >= 0; p--) {
            if (isPinned(p)) {
                section = p;
                break;
            }
        }
        if (section < 0 || (section == firstVisible && getChildAt(0).getTop() >= getListPaddingTop())) {
            pinnedView = null;
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            pinnedView = getAdapter().getView(section, null, this);
            pinnedPosition = section;
            ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft() - getListPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        pinnedTranslateY = 0;
        for (int i = 1; i < visibleCount && i < getChildCount(); i++) {
            if (isPinned(firstVisible + i)) {
                int top = getChildAt(i).getTop() - getListPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedTranslateY = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + pinnedTranslateY);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX() - getListPaddingLeft();
        float y = ev.getY() - getListPaddingTop() - pinnedTranslateY;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            if (pinnedView != null && x >= 0 && y >= 0 && x < pinnedView.getWidth() && y < pinnedView.getHeight()) {
                touchTarget = findClickable(pinnedView, x, y);
                if (touchTarget != null) {
                    return true;
                }
            }
        } else if (touchTarget != null) {
            // 顶部保留的那一行不在窗口里，直接点击它里面被按下的 view
            if (action == MotionEvent.ACTION_UP && pinnedView != null && findClickable(pinnedView, x, y) == touchTarget) {
                touchTarget.performClick();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchTarget = null;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** (x, y) 处最里层可点击的 view，坐标相对 view */
    private static View findClickable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
