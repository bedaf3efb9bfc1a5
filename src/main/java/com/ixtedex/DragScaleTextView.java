/*
 * Lets the user move and resize a text label inside its parent by touch. On ACTION_DOWN, onTouch
 * stores the view's current edges and uses getDirection to pick a corner, edge or centre zone.
 * Each ACTION_MOVE then shifts the stored edges through left, top, right, bottom or center and
 * lays the view out at them, and onLayout reapplies that frame on later layout passes. A tap that
 * moves at most 10 px toggles a popup with edit and delete actions, unlocks the view and reports
 * to the activity given to init, which must be called first. onDraw paints a white stroke under
 * the filled text, and adds a red frame with corner handles only while unlocked.
 */
package com.ixtedex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.ui.FaceMakerActivity;
import com.cyvatro.android.ui.FaceMakerTextEditActivity;
import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;

/**
 * The view listens to its own touches and to clicks on the two popup buttons.
 */
public class DragScaleTextView extends TextView implements View.OnTouchListener,
        View.OnClickListener {

    // 左上角
    private static final int LEFT_TOP = 17;
    // 右上角
    private static final int RIGHT_TOP = 18;
    // 左下角
    private static final int LEFT_BOTTOM = 19;
    // 右下角
    private static final int RIGHT_BOTTOM = 20;
    // 上边
    private static final int TOP = 21;
    // 左边
    private static final int LEFT = 22;
    // 下边
    private static final int BOTTOM = 23;
    // 右边
    private static final int RIGHT = 24;
    // 中间
    private static final int CENTER = 25;

    // 四个角的宽高
    private static final int AREA = 40;

    // 最小所有宽高
    private static final int MIN_W_H = 200;

    // 画笔
    protected Paint paint = new Paint();

    /**
     * Raw screen position of the ACTION_DOWN; on ACTION_UP the gesture counts as a tap when it
     * ended within 10 px of this point on both axes.
     */
    private int moveX;
    private int moveY;

    /**
     * Frame the view should occupy in its parent. It is copied from the view on each ACTION_DOWN,
     * changed by the edge and centre helpers, and applied by layout in delDrag and by setFrame in
     * onLayout; while all four are still 0, onLayout keeps the parent's placement.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    /**
     * Raw position of the previous event, so each ACTION_MOVE applies only the change since the
     * last one: lastX 100 and a new raw x of 112 give dragX 12, after which lastX becomes 112.
     */
    protected int lastX;
    protected int lastY;

    // 操作区域
    private static final int TOUCH_AREA = 50;
    /**
     * Zone code from getDirection; 0 matches no case in delDrag, so moves then change nothing. It
     * is forced to 0 while locked and after every ACTION_UP.
     */
    private int dragDirection = 0;

    /**
     * Created on the first tap and reused afterwards; a tap while it is showing dismisses it
     * instead.
     */
    private PopupWindow pop;

    /**
     * Limits for the right and bottom edges while dragging; the left and top limits are 0.
     */
    protected int maxWidth;
    protected int maxHeight;
    /**
     * Told of every tap through callbackLockImage and used to start the edit screen; null until
     * init runs.
     */
    private MakerInterfaceActivity activity;
    /**
     * Tag passed back in callbackLockImage; editing clears and hides the label unless it equals
     * "text".
     */
    private String type;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Saves lockImage while getDrawingBimap forces it on.
     */
    private boolean isImageLocked;
    /**
     * True hides the frame and blocks dragging. It starts true, so the first tap only unlocks the
     * view and later drags can resize it.
     */
    private boolean lockImage = true;
    /**
     * Optional enclosing scroll view that onTouch stops from taking over the gesture.
     */
    private ScrollView scrollView;

    /**
     * Every constructor does the same setup: cache the inflater and context, listen to its own
     * touches and set the default drag limits.
     */
    public DragScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        setOnTouchListener(this);
        initMaxW_H();
    }

    public DragScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        setOnTouchListener(this);
        initMaxW_H();
    }

    public DragScaleTextView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        setOnTouchListener(this);
        initMaxW_H();
    }

    /**
     * Both limits come from the display width, so the drag area is square: a 1080 px wide screen
     * gives 1080 by 1080.
     */
    protected void initMaxW_H() {
        // 取屏幕宽度
        maxWidth = getResources().getDisplayMetrics().widthPixels;
        maxHeight = maxWidth;
    }

    /**
     * Overridden to store the drag limit only, without calling the TextView version.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Frame and handle centres sit padding (20 px) in from each side; each handle is a 12 px
        // stroked ring (radiusS) around an 8 px filled dot (radiusF).
        int padding = 12 + 8;
        int radiusS = padding - 8;
        int radiusF = padding - 12;

        TextPaint p = getPaint();
        // Copied before the view's paint is turned white below, so this copy keeps the original
        // fill style; its colour is then set from the current text colour.
        TextPaint textPaint = new TextPaint(p);
        textPaint.setColor(getCurrentTextColor());
        canvas.save();

        // 画白色的字体轮廓
        int color = p.getColor();
        p.setColor(Color.WHITE);
        TextPaint tp = new TextPaint(p);
        tp.setStyle(Paint.Style.STROKE);
        tp.setStrokeWidth(1f);
        tp.setTextSize(getTextSize());
        // Text wraps at the view width less AREA (40 px): a 300 px wide view wraps at 260.
        int w = getWidth() - AREA;
        StaticLayout outlineLayout = new StaticLayout(getText(), tp, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // The vertical offset centres the text block: a 300 px tall view with 100 px of text is
        // shifted down 100, and horizontally the text starts at padding.
        int h = (getHeight() - outlineLayout.getHeight()) / 2;
        canvas.translate(padding, h);
        outlineLayout.draw(canvas);
        p.setColor(color);

        // Drawn at the same translation on top of the 1 px white outline, which then shows as a
        // thin edge around each glyph.
        StaticLayout layout = new StaticLayout(getText(), textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        layout.draw(canvas);
        // Restoring the canvas puts the frame below back in view coordinates.
        canvas.restore();

        // Frame and handles are drawn only while unlocked.
        if (!lockImage) {
            // 画框
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(padding, padding, getWidth() - padding, getHeight() - padding, paint);
            // 画圆
            canvas.drawCircle(padding, padding, radiusS, paint);// 左上角圆形
            canvas.drawCircle(padding, getHeight() - padding, radiusS, paint);// 左下角圆形
            canvas.drawCircle(getWidth() - padding, padding, radiusS, paint);// 右上角圆形
            canvas.drawCircle(getWidth() - padding, getHeight() - padding, radiusS, paint);// 右下角圆形

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(padding, padding, radiusF, paint);// 左上角圆形
            canvas.drawCircle(padding, getHeight() - padding, radiusF, paint);// 左下角圆形
            canvas.drawCircle(getWidth() - padding, padding, radiusF, paint);// 右上角圆形
            canvas.drawCircle(getWidth() - padding, getHeight() - padding, radiusF, paint);// 右下角圆形
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // While a finger is down, the enclosing scroll view is told not to intercept, so a
        // vertical drag resizes the label instead of scrolling; ACTION_UP gives control back.
        if (scrollView != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // Stores the start point and current edges once per gesture; delDrag works on these
            // copies.
            moveX = (int) event.getRawX();
            moveY = (int) event.getRawY();
            oriLeft = v.getLeft();
            oriRight = v.getRight();
            oriTop = v.getTop();
            oriBottom = v.getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            // getDirection takes coordinates relative to the view, not raw screen ones.
            dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
        }
        // A locked view ignores moves, but delDrag still sees ACTION_UP, which is how a tap
        // unlocks it.
        if (lockImage)
            dragDirection = 0;
        delDrag(v, event, action);

        // Redraws after every event so the frame follows the lock state.
        invalidate();
        // Returning false lets the view's own onTouchEvent also handle the event.
        return false;
    }

    // 拖动事件

    protected void delDrag(View v, MotionEvent event, int action) {

        switch (action) {
        // 当松开手的时候
        case MotionEvent.ACTION_UP:
            // Distance from the ACTION_DOWN point over the whole gesture, not from the last move.
            int disX = (int) event.getRawX() - moveX;
            int disY = (int) event.getRawY() - moveY;
            // 当手指移动的距离很小的时候，推测用户为弹出菜单操作
            if (Math.abs(disX) <= 10 && Math.abs(disY) <= 10)
            {

                // Repeated taps toggle the popup, and each tap also unlocks the view.
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                else {

                    showImagePopupWindow(this);
                }
                // 文字带框的时候
                lockImage = false;
                // Needs init to have run, since activity and type are read here.
                activity.callbackLockImage(type);
            }
            // Ends the drag, so a later move without a new ACTION_DOWN changes nothing.
            dragDirection = 0;
            break;

        // 移动时
        case MotionEvent.ACTION_MOVE:

            // 移动的横纵距离
            int dragX = (int) event.getRawX() - lastX;
            int dragY = (int) event.getRawY() - lastY;
            // Corner zones call two edge helpers, each of which updates only its own stored edge
            // and applies its own limits.
            switch (dragDirection) {
            case LEFT:
                left(v, dragX);
                break;
            case TOP:
                top(v, dragY);
                break;
            case RIGHT:
                right(v, dragX);
                break;
            case BOTTOM:
                bottom(v, dragY);
                break;
            case LEFT_BOTTOM:
                left(v, dragX);
                bottom(v, dragY);
                break;
            case LEFT_TOP:
                left(v, dragX);
                top(v, dragY);
                break;
            case RIGHT_TOP:
                right(v, dragX);
                top(v, dragY);
                break;
            case RIGHT_BOTTOM:
                right(v, dragX);
                bottom(v, dragY);
                break;
            case CENTER:
                center(v, dragX, dragY);
                break;
            }
            // Applies the new frame at once; onLayout keeps it on later layout passes.
            v.layout(oriLeft, oriTop, oriRight, oriBottom);
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();

            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Once a gesture has stored a frame, that frame overrides the position the parent passes
        // in.
        if (oriLeft != 0 || oriRight != 0 || oriTop != 0 || oriBottom != 0)
            this.setFrame(oriLeft, oriTop, oriRight, oriBottom);
        super.onLayout(changed, left, top, right, bottom);
        if (pop != null && pop.isShowing()) {
            // Keeps an open popup above the frame. Its x centres a popup of width W =
            // Common.dip2px(context, 100) over the frame, so W 300 with left 100 and right 500
            // gives x 150; y sits AREA (40 px) below the top edge.
            pop.update((oriRight + oriLeft - Common.dip2px(context, 100)) / 2, oriTop + AREA, -1, -1);
        }
    }

    // 中间拖动
    private void center(View v, int dragX, int dragY) {
        // Moves all four edges by the same amount, then pushes them back inside 0..maxWidth and
        // 0..maxHeight while keeping the size: left 10 with dragX -30 gives -20, which is clamped
        // to 0, and right becomes the view width.
        int left = v.getLeft() + dragX;
        int top = v.getTop() + dragY;
        int right = v.getRight() + dragX;
        int bottom = v.getBottom() + dragY;
        if (left < 0) {
            left = 0;
            right = left + v.getWidth();
        }
        if (right > maxWidth) {
            right = maxWidth;
            left = right - v.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > maxHeight) {
            bottom = maxHeight;
            top = bottom - v.getHeight();
        }
        oriLeft = left;
        oriRight = right;
        oriTop = top;
        oriBottom = bottom;
    }

    /**
     * Moves only the stored top edge, which is clamped at 0.
     */
    private void top(View v, int dragY) {
        TextPaint p = getPaint();
        TextPaint textPaint = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        // Minimum height is the wrapped text height plus AREA, but never below MIN_W_H (200): 180
        // px of text gives 220, and 120 px gives 200.
        int min_h = MIN_W_H;
        if ((layout.getHeight() + AREA) > MIN_W_H) {
            min_h = layout.getHeight() + AREA;
        }
        oriTop = oriTop + dragY; // 高度
        if (oriTop < 0) {
            oriTop = 0;
        }
        // When the drag would make the label shorter than min_h, the top edge is set to exactly
        // min_h above the bottom.
        if ((oriBottom - oriTop) < min_h) {
            oriTop = (oriBottom - min_h);
        }
    }

    /**
     * Mirror of top: the bottom edge stops at maxHeight and stays at least min_h below the top.
     */
    private void bottom(View v, int dragY) {
        TextPaint p = getPaint();
        TextPaint textPaint = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        int min_h = MIN_W_H;
        if ((layout.getHeight() + AREA) > MIN_W_H) {
            min_h = layout.getHeight() + AREA;
        }
        oriBottom = oriBottom + dragY;
        if (oriBottom > maxHeight) {
            oriBottom = maxHeight;
        }
        if ((oriBottom - oriTop) < min_h) {
            oriBottom = (oriTop + min_h);
        }
    }

    /**
     * Moves only the stored right edge, capped at maxWidth.
     */
    private void right(View v, int dragX) {
        TextPaint p = getPaint();
        TextPaint textPaint = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        int min_w = MIN_W_H;
        // 当缩小字体最小尺寸到与文字大小一致时，且字符串在该缩小框内连一行也无法完全显示时缩小框最小尺寸应该跟字体大小一致

        if ((layout.getHeight() + AREA) * (layout.getLineCount() + 1) / layout.getLineCount() >= getHeight() + AREA
                && layout.getWidth() >= getWidth() - AREA) {
            min_w = layout.getWidth() + AREA;
        }
        oriRight = oriRight + dragX; // 宽度
        if (oriRight > maxWidth) {
            oriRight = maxWidth;
        }
        if ((oriRight - oriLeft) < min_w) {
            oriRight = (oriLeft + min_w);
        }

    }

    /**
     * Mirror of right: the left edge stops at 0 and stays at least min_w left of the right edge,
     * with min_w chosen by the same rule.
     */
    private void left(View v, int dragX) {
        TextPaint p = getPaint();
        TextPaint textPaint = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        int min_w = MIN_W_H;
        // 当缩小字体最小尺寸到与文字大小一致时，且字符串在该缩小框内连一行也无法完全显示时缩小框最小尺寸应该跟字体大小一致
        if ((layout.getHeight() + AREA) * (layout.getLineCount() + 1) / layout.getLineCount() >= getHeight() + AREA
                && layout.getWidth() >= getWidth() - AREA) {
            min_w = layout.getWidth() + AREA;
        }
        oriLeft = oriLeft + dragX; // 宽度
        if (oriLeft < 0) {
            oriLeft = 0;
        }
        if ((oriRight - oriLeft) < min_w) {
            oriLeft = (oriRight - min_w);
        }
    }

    /**
     * x and y are relative to the view, and right - left is its width. Corners are tested before
     * edges, so a touch within TOUCH_AREA (50 px) of two sides picks the corner. In a 300 by 200
     * view, (280, 10) gives RIGHT_TOP, (150, 10) gives TOP and (150, 100) gives CENTER.
     */
    protected int getDirection(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < TOUCH_AREA && y < TOUCH_AREA) {
            return LEFT_TOP;
        }
        if (y < TOUCH_AREA && right - left - x < TOUCH_AREA) {
            return RIGHT_TOP;
        }
        if (x < TOUCH_AREA && bottom - top - y < TOUCH_AREA) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < TOUCH_AREA && bottom - top - y < TOUCH_AREA) {
            return RIGHT_BOTTOM;
        }
        if (x < TOUCH_AREA) {
            return LEFT;
        }
        if (y < TOUCH_AREA) {
            return TOP;
        }
        if (right - left - x < TOUCH_AREA) {
            return RIGHT;
        }
        if (bottom - top - y < TOUCH_AREA) {
            return BOTTOM;
        }
        return CENTER;

    }

    /**
     * The popup is inflated once, and both of its buttons send clicks to onClick. A call while it
     * shows dismisses it; otherwise it opens at the same spot where onLayout keeps it.
     */
    private void showImagePopupWindow(View v) {

        if (pop == null) {
            View view = inflater.inflate(R.layout.image_manger_pop, null);
            pop = new PopupWindow(view, Common.dip2px(context, 100), Common.dip2px(context, 40));
            // 设置外部可点击
            pop.setOutsideTouchable(true);
            view.findViewById(R.id.image_manger_pop_layout_ratote).setOnClickListener(this);
            view.findViewById(R.id.image_manger_pop_layout_delete).setOnClickListener(this);
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
        else {
            pop.showAtLocation(v, Gravity.NO_GRAVITY, (oriRight + oriLeft - Common.dip2px(context, 100)) / 2, oriTop
                    + AREA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_manger_pop_layout_ratote:// 编辑
            // Edit passes the text, colour, shared FaceMakerActivity.textSize and the left and
            // right margins to the edit screen under request code 1001. The cast to
            // RelativeLayout.LayoutParams needs the label to sit in a RelativeLayout.
            Intent it = new Intent(context, FaceMakerTextEditActivity.class);
            it.putExtra("text", getText().toString());
            it.putExtra("textColor", getCurrentTextColor());
            it.putExtra("textSize", FaceMakerActivity.textSize);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            AppLog.i("params", "params.leftMargin=" + params.leftMargin);
            AppLog.i("params", "params.params.leftMargin=" + params.leftMargin);
            it.putExtra("leftMargin", params.leftMargin);
            it.putExtra("rightMargin", params.rightMargin);
            activity.startActivityForResult(it, 1001);
            // For any type other than "text", the label is emptied and hidden; the empty text also
            // makes onTextChanged lock it and close the popup.
            if (!type.equals("text")) {
                setText("");
                setVisibility(View.GONE);
            }
            break;
        case R.id.image_manger_pop_layout_delete: // 删除
            // Delete resets the colour and the shared text size to 20 as well as the text, so the
            // next label starts from defaults; setText("") also hides and locks it through
            // onTextChanged.
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            lockImage = true;
            setText("");
            setTextColor(Color.parseColor("#000000"));
            FaceMakerActivity.textSize = 20;
            AppLog.v("pull", "delete_btn");
            setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Captures the label without its frame: lockImage is forced true while the drawing cache is
     * built, and then restored.
     */
    public Bitmap getDrawingBimap() {
        isImageLocked = lockImage;
        if (!lockImage) {
            lockImage = true;
        }
        this.buildDrawingCache();
        Bitmap bitmap = this.getDrawingCache();
        lockImage = isImageLocked;
        return bitmap;
    }

    /**
     * Must run before the first tap, because the tap path and the edit action read both values.
     */
    public void init(MakerInterfaceActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text that is empty or only whitespace hides the label, locks it and closes the popup;
        // any other text shows it with a 200 px minimum size.
        if ("".equals(text.toString().trim())) {
            setVisibility(View.GONE);
            lockImage = true;
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        }
        else {
            setVisibility(View.VISIBLE);
            setMinimumWidth(MIN_W_H);
            setMinimumHeight(MIN_W_H);
        }
    }

    /**
     * Also closes the popup and redraws, so the frame appears or disappears at once.
     */
    public void setLockImage(boolean lockImage) {
        this.lockImage = lockImage;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        invalidate();
    }

    /**
     * Passing null stops onTouch from adjusting any scroll view.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
