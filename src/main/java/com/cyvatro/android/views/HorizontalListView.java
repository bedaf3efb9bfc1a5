/*
 * A horizontal adapter view that lays out only the items that fit, from the first visible position
 * and its left offset, and scrolls by changing that offset. A GestureDetector turns drags into
 * direct offset changes and flings into Scroller steps applied in computeScroll. Both paths end in
 * layoutItems, which recycles every child, clamps the offset so the ends do not scroll away, and
 * rebuilds the visible children. Views are reused by item view type through a scrap map shared by
 * measuring and layout. The scroll-state listener hears only real changes of state.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向列表：横向滑动（拖动和惯性），点击条目回调 OnItemClickListener，滑动状态回调 OnScrollStateChangedListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    private ListAdapter mAdapter;
    /** 第一个可见条目的位置和它左边相对本 view 的坐标（<= 0） */
    private int mFirstPosition = 0;
    /**
     * The offset is measured from the left padding edge: layoutItems places the first child at
     * getPaddingLeft() plus this value.
     */
    private int mFirstLeft = 0;
    /**
     * Spare views keyed by adapter view type; recycle fills it and obtainView takes from it.
     */
    private final SparseArray<ArrayList<View>> mRecycled = new SparseArray<ArrayList<View>>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * The Scroller x already applied, so each computeScroll scrolls only by the difference.
     */
    private int mLastFlingX;
    private OnScrollStateChangedListener mScrollStateListener;
    private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Position and offset are kept, and layoutItems clamps them if the item count shrank;
            // onInvalidated instead resets to the start.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mFirstPosition = 0;
            mFirstLeft = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling so the finger takes over at once.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, the parent is asked not to intercept, so an enclosing
                // scroller does not take the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive value and the content moves left.
                scrollItemsBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingX = 0;
                // The fling starts at 0 with negated velocity so Scroller x grows in the same
                // direction as distanceX; the limits are unbounded because layoutItems enforces
                // the list ends.
                mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // Children are added in position order, so child i shows position
                        // mFirstPosition + i.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollStateListener = listener;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // The listener is called only on a change, so a drag reports TOUCH_SCROLL once.
        if (mScrollState != state) {
            mScrollState = state;
            if (mScrollStateListener != null) {
                mScrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Children and scrap are dropped because the old adapter's views may not fit the new
        // adapter's view types.
        removeAllViewsInLayout();
        mRecycled.clear();
        mFirstPosition = 0;
        mFirstLeft = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Negative positions become 0, and positions past the end are clamped to the last item in
        // layoutItems.
        mFirstPosition = Math.max(0, position);
        mFirstLeft = 0;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Unless the height is exact, it is item 0's unconstrained height plus vertical padding,
        // capped by the AT_MOST size; the width keeps super's result, and the measured view goes
        // to scrap.
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = obtainView(0);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(0, child);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutItems();
    }

    /** dx > 0 时内容向左移动 */
    private void scrollItemsBy(int dx) {
        // A positive dx lowers the offset, moving the content left.
        mFirstLeft -= dx;
        layoutItems();
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            // Position and offset are saved so the step below can tell whether it moved anything.
            int firstPosition = mFirstPosition, firstLeft = mFirstLeft;
            scrollItemsBy(x - mLastFlingX);
            mLastFlingX = x;
            // The fling continues only while it has not reached its end and this step changed the
            // layout; once clamped at a list end nothing changes, so it stops early.
            if (x != mScroller.getFinalX() && (firstPosition != mFirstPosition || firstLeft != mFirstLeft)) {
                postInvalidate();
                return;
            }
            mScroller.forceFinished(true);
        }
        // Reached when no fling step is running or after one is stopped, so a fling always ends in
        // IDLE here.
        if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is intercepted, so children never get touches directly and item clicks come
        // only from onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        // UP is reported as consumed even when the detector did not handle it.
        return handled || action == MotionEvent.ACTION_UP;
    }

    /** 从 mFirstPosition / mFirstLeft 开始排满可见区域，两端不越界 */
    private void layoutItems() {
        // All children are recycled and rebuilt on each call; no view stays attached between
        // layouts.
        recycleChildren();
        // An empty adapter or an unmeasured view resets the scroll to the start.
        if (mAdapter == null || mAdapter.getCount() == 0 || getWidth() == 0) {
            mFirstPosition = 0;
            mFirstLeft = 0;
            return;
        }
        int count = mAdapter.getCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mFirstPosition >= count) {
            mFirstPosition = count - 1;
            mFirstLeft = 0;
        }
        // Two passes, because shifting right to close a gap on the right can open one on the left,
        // which the second pass fills with earlier items.
        for (int pass = 0; pass < 2; pass++) {
            // 左边有空：向前补条目
            while (mFirstLeft > 0 && mFirstPosition > 0) {
                mFirstPosition--;
                mFirstLeft -= measuredWidthOf(mFirstPosition);
            }
            if (mFirstPosition == 0 && mFirstLeft > 0) {
                mFirstLeft = 0;
            }
            // 右边到头还有空：整体右移
            int right = mFirstLeft;
            for (int pos = mFirstPosition; pos < count && right < width; pos++) {
                right += measuredWidthOf(pos);
            }
            // Also stops when the content already starts at item 0 with offset 0, so a list
            // shorter than the view stays left-aligned.
            if (right >= width || (mFirstPosition == 0 && mFirstLeft == 0)) {
                break;
            }
            mFirstLeft += width - right;
        }
        // 左边完全移出的条目不再显示
        int w;
        // Drops items whose right edge is at or left of 0, always keeping the last item: offset
        // -150 with 100 px items moves one position on, to offset -50.
        while (mFirstPosition < count - 1 && mFirstLeft + (w = measuredWidthOf(mFirstPosition)) <= 0) {
            mFirstLeft += w;
            mFirstPosition++;
        }
        int left = mFirstLeft;
        // Children are added in position order until the content width is filled; recycleChildren
        // and onSingleTapUp rely on child i being position mFirstPosition + i.
        for (int pos = mFirstPosition; pos < count && left < width; pos++) {
            View child = obtainView(pos);
            measureChild(child);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            int childLeft = getPaddingLeft() + left;
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private int measuredWidthOf(int position) {
        // The measured view goes straight back to scrap, so one layout may call getView several
        // times for the same position.
        View child = obtainView(position);
        measureChild(child);
        recycle(position, child);
        return child.getMeasuredWidth();
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A positive width is exact and anything else is unconstrained, so items take their
        // natural width; the height is exact, fills the content height for match, and is capped by
        // it otherwise.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        ArrayList<View> scrap = mRecycled.get(mAdapter.getItemViewType(position));
        // Reuses the most recently recycled view of this item's type, if there is one.
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View child = mAdapter.getView(position, convertView, this);
        // Views without params get wrap-content width and match-parent height.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void recycle(int position, View child) {
        int type = mAdapter.getItemViewType(position);
        // Negative types, such as AdapterView's ignore type, are never kept for reuse.
        if (type < 0) {
            return;
        }
        ArrayList<View> scrap = mRecycled.get(type);
        if (scrap == null) {
            scrap = new ArrayList<View>();
            mRecycled.put(type, scrap);
        }
        scrap.add(child);
    }

    private void recycleChildren() {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < getChildCount(); i++) {
                if (mFirstPosition + i < count) {
                    // Child i is recycled under position mFirstPosition + i, matching the order in
                    // which layoutItems added it.
                    recycle(mFirstPosition + i, getChildAt(i));
                }
            }
        }
        // Detaches every child without triggering another layout request.
        removeAllViewsInLayout();
    }
}
