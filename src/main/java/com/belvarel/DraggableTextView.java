/*
 * A text overlay that paints its text with a thin white outline and, when unlocked, draws a red
 * frame with corner dots so the user can drag or resize it inside its parent. Touches go from
 * onTouch to dispatchTouch. ACTION_DOWN records positions and picks a zone with getTouchZone, and
 * each move feeds resizeLeft/Right/Top/Bottom or moveBox, which rewrite the left/top/right/bottom
 * fields that v.layout and onLayout then apply. A short tap unlocks the box, toggles a popup
 * edit/delete menu and calls the TextEditorHost, so setCallback must run before the first tap.
 */
package com.belvarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

public class DraggableTextView extends TextView implements View.OnClickListener, View.OnTouchListener
{

    /**
     * Shared by every frame draw; its style switches from STROKE (ring outlines) to FILL (dot
     * centres) within one onDraw.
     */
    protected Paint strokePaint = new Paint();
    /**
     * Right and bottom limits, in parent coordinates, for moveBox and the resize helpers; the left
     * and top limits are fixed at 0.
     */
    protected int maxWidth;
    protected int maxHeight;
    /**
     * Raw screen position of the last handled event; it is reset after each move, so each move's
     * delta is the step since the previous event, not since the first touch.
     */
    protected int downX;
    protected int downY;
    /**
     * 文字与边框的边距
     */
    private static final int PADDING = 40;
    /**
     * 最小区域
     */
    private static final int MIN_SIZE = 200;
    /**
     * 定义分别点击的是左上、右上、左下、右下，上下左右，还是移动标签
     */
    private static final int HANDLE_TOP = 21;
    private static final int HANDLE_LEFT = 22;
    private static final int HANDLE_BOTTOM = 23;
    private static final int HANDLE_RIGHT = 24;
    private static final int CORNER_TOP_LEFT = 17;
    private static final int CORNER_TOP_RIGHT = 18;
    private static final int CORNER_BOTTOM_LEFT = 19;
    private static final int CORNER_BOTTOM_RIGHT = 20;
    private static final int HANDLE_MOVE = 25;
    /**
     * Width in pixels of the band inside each edge of the view that counts as a resize handle; a
     * touch inside two bands at once is a corner.
     */
    private static final int EDGE_THRESHOLD = 50;
    private LayoutInflater inflater;
    /**
     * Box bounds in parent coordinates, copied from the view at ACTION_DOWN, changed by the move
     * and resize helpers, and applied in onLayout; while all four are 0 the parent's layout is
     * used unchanged.
     */
    private int top;
    private int left;
    private int bottom;
    private int right;
    /**
     * 当前手指点击区域
     */
    private int touchZone;
    /**
     * 删除/编辑的菜单
     */
    private PopupWindow popup;
    /**
     * Told about each tap and used to start the edit screen; null until setCallback is called.
     */
    private TextEditorHost callback;
    private Context context;
    private String callbackTag;
    /**
     * When true the frame and dots are not drawn and onTouch forces the zone to 0, so drags
     * neither move nor resize the box; a tap still unlocks it.
     */
    private boolean locked = true;

    /**
     * Raw position at ACTION_DOWN, left unchanged for the whole gesture so that ACTION_UP can tell
     * a tap from a drag.
     */
    private int startRawX;
    private int startRawY;
    /**
     * Optional outer scroller that is kept from taking over the gesture while the box is dragged.
     */
    private ScrollView scrollView;

    /**
     * All three constructors register the view as its own touch listener and set the drag limits
     * from the display.
     */
    public DraggableTextView(Context context)
    {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.setOnTouchListener(this);
        initMaxSize();
    }

    public DraggableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.setOnTouchListener(this);
        initMaxSize();
    }

    public DraggableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.setOnTouchListener(this);
        initMaxSize();
    }

    /**
     * Both limits start from the display width in pixels until setMaxWidth or setMaxHeight
     * replaces them.
     */
    protected void initMaxSize()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        maxWidth = dm.widthPixels;
        maxHeight = dm.widthPixels;
    }

    /**
     * Does not call the TextView version: the value only limits dragging and resizing here.
     */
    @Override
    public void setMaxWidth(int width)
    {
        this.maxWidth = width;
    }

    @Override
    public void setMaxHeight(int height)
    {
        this.maxHeight = height;
    }

    /**
     * Draws the text in two passes, a 1px white stroke and then a fill in the current text colour,
     * both wrapped to the view width minus PADDING and centred vertically.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {

        Paint textPaint = getPaint();
        TextPaint tp = new TextPaint(textPaint);
        tp.setColor(getCurrentTextColor());
        // 保存画布当前的状态
        canvas.save();

        // 画出字体描边的颜色
        int currentColor = textPaint.getColor();
        // The shared paint turns white before it is copied so the outline copy inherits white; its
        // colour is restored after the first pass.
        textPaint.setColor(Color.WHITE);
        TextPaint outlinePaint = new TextPaint(textPaint);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1);
        // 设置描边文字大小居中对齐
        outlinePaint.setTextSize(getTextSize());
        int width = getWidth() - PADDING;
        StaticLayout staticLayout = new StaticLayout(this.getText(), outlinePaint, width, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // Vertical centring: with a view height of 300 and a text layout height of 100, the text
        // starts 100px down, and PADDING/2 = 20px in from the left.
        int topRange = (getHeight() - staticLayout.getHeight()) / 2;
        canvas.translate(PADDING / 2, topRange);
        staticLayout.draw(canvas);
        // 还原当前颜色
        textPaint.setColor(currentColor);
        // The fill pass uses the copy taken before the colour change and reuses the same
        // translation, so it lands on top of the outline.
        staticLayout = new StaticLayout(this.getText(), tp, width, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        staticLayout.draw(canvas);
        // Restoring undoes the translation, so the frame below is drawn in the view's own
        // coordinates.
        canvas.restore();

        // 显示边框和拖拽点
        if (!locked)
        {
            // 绘制边框
            strokePaint.setColor(Color.RED);
            strokePaint.setStrokeWidth(3);
            strokePaint.setStyle(Paint.Style.STROKE);
            // The frame is inset by PADDING/2 = 20px on every side, matching where the text
            // starts.
            canvas.drawRect(PADDING / 2, PADDING / 2, getWidth() - PADDING / 2, getHeight() - PADDING / 2, strokePaint);

            // 绘制四角的小圆点
            canvas.drawCircle(PADDING / 2, PADDING / 2, PADDING * 0.3f, strokePaint);
            canvas.drawCircle(PADDING / 2, getHeight() - PADDING / 2, PADDING * 0.3f, strokePaint);
            canvas.drawCircle(getWidth() - PADDING / 2, PADDING / 2, PADDING * 0.3f, strokePaint);
            canvas.drawCircle(getWidth() - PADDING / 2, getHeight() - PADDING / 2, PADDING * 0.3f, strokePaint);
            // Each corner gets a stroked ring of radius 12px (PADDING*0.3) and then a filled dot
            // of radius 8px (PADDING*0.2) at the same centre.
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(PADDING / 2, PADDING / 2, PADDING * 0.2f, strokePaint);
            canvas.drawCircle(PADDING / 2, getHeight() - PADDING / 2, PADDING * 0.2f, strokePaint);
            canvas.drawCircle(getWidth() - PADDING / 2, PADDING / 2, PADDING * 0.2f, strokePaint);
            canvas.drawCircle(getWidth() - PADDING / 2, getHeight() - PADDING / 2, PADDING * 0.2f, strokePaint);
        }
    }

    /**
     * Returns false, so the event also reaches the view's normal touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        // 拖动时禁止外层ScrollView拦截触摸事件，抬起时恢复
        if (this.scrollView != null)
        {
            // Every event except ACTION_UP stops the scroller from intercepting, so a drag is not
            // turned into a scroll; the lift releases it.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            else
            {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // On a new touch, the box bounds are taken from the view's current position so that the
        // helpers work from where it is now.
        if (action == MotionEvent.ACTION_DOWN)
        {
            startRawX = (int) event.getRawX();
            startRawY = (int) event.getRawY();
            left = v.getLeft();
            right = v.getRight();
            top = v.getTop();
            bottom = v.getBottom();

            // downX/downY start at the touch point and then follow the finger, while the zone is
            // found from local coordinates given by getX/getY.
            downY = (int) event.getRawY();
            downX = (int) event.getRawX();
            // 判断手指点击区域
            touchZone = getTouchZone(v, (int) event.getX(), (int) event.getY());
        }
        // Applied after the zone is chosen, so a locked box ignores drags on every later event of
        // the gesture.
        if (locked)
        {
            touchZone = 0;
        }

        dispatchTouch(v, event, action);
        invalidate();
        return false;
    }

    /**
     * Only ACTION_UP and ACTION_MOVE do work; ACTION_DOWN state is already set by onTouch.
     */
    protected void dispatchTouch(View v, MotionEvent event, int action)
    {
        switch (action)
        {
        case MotionEvent.ACTION_UP:
            int endRawX = (int) event.getRawX();
            int endRawY = (int) event.getRawY();

            int offsetXatEnd = endRawX - startRawX;
            int offsetYatEnd = endRawY - startRawY;

            // A tap is a lift within 10px of the start on both axes: down at (100,200) and up at
            // (106,195) gives offsets 6 and -5, so it counts as a tap.
            if (Math.abs(offsetXatEnd) <= 10 && Math.abs(offsetYatEnd) <= 10)
            {
                if (popup != null && popup.isShowing())
                {
                    popup.dismiss();
                }
                else
                {
                    
                    showMenu(this);
                }
                // Any tap unlocks the box, whether the menu was just opened or closed, and calls
                // the host with this view's tag.
                locked = false;
                callback.onTextEdited(callbackTag);
            }
            // Clearing the zone means later moves do nothing until a new ACTION_DOWN picks a zone
            // again.
            touchZone = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // Step since the previous event; the helpers add it to the stored bounds, so the total
            // change builds up across moves.
            final int x = (int) event.getRawX() - downX;
            final int y = (int) event.getRawY() - downY;
            switch (touchZone)
            {
            case CORNER_TOP_LEFT:
                resizeLeft(v, x);// 改变左边长度
                resizeTop(v, y);// 改变上面长度
                break;
            case CORNER_TOP_RIGHT:
                resizeRight(v, x);// 改变右边长度
                resizeTop(v, y);// 改变上面长度
                break;
            case CORNER_BOTTOM_LEFT:
                resizeLeft(v, x);// 改变左边长度
                resizeBottom(v, y);// 改变下边长度
                break;
            case CORNER_BOTTOM_RIGHT:
                resizeRight(v, x);// 改变右边长度
                resizeBottom(v, y);
                break;
            case HANDLE_LEFT:
                resizeLeft(v, x);// 改变左边长度
                break;
            case HANDLE_RIGHT:
                resizeRight(v, x);// 改变右边长度
                break;
            case HANDLE_TOP:
                resizeTop(v, y);// 改变上面长度
                break;
            case HANDLE_BOTTOM:
                resizeBottom(v, y);// 改变下面长度
                break;
            case HANDLE_MOVE:
                moveBox(v, x, y);
                break;
            case 0:
                // nothing to do
                break;
            }
            // Runs on every move, even with zone 0, in which case it places the view back at the
            // bounds recorded at ACTION_DOWN.
            v.layout(left, top, right, bottom);

            // 记录当前坐标
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps the dragged bounds across later layout passes: once any bound is non-zero, setFrame
     * forces them before the normal layout runs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (!(left == 0 && right == 0 && top == 0 && bottom == 0))
        {
            this.setFrame(left, top, right, bottom);
        }

        super.onLayout(changed, l, t, r, b);

        if (this.popup != null && this.popup.isShowing())
        {
            // Keeps an open menu centred over the box: with left 100, right 500 and a menu 300px
            // wide, x = (600 - 300) / 2 = 150, and y sits PADDING below the top.
            this.popup.update(((right + left) - Common.dip2px(context, 100)) / 2, this.top + PADDING, -1, -1);
        }

    }

    /**
     * 移动标签
     */
    private void moveBox(View v, int x, int y)
    {
        // Works from the view's current position and keeps its size; each clamp moves the opposite
        // edge with it, so the box slides instead of shrinking.
        int left = v.getLeft() + x;
        int top = v.getTop() + y;
        int right = v.getRight() + x;
        int bottom = v.getBottom() + y;
        // 移动坐标不能超过屏幕边缘
        if (left < 0)
        {
            left = 0;
            right = left + v.getWidth();
        }
        // With maxWidth 1080, a box at left 900 that is 300 wide and x = +50 gives right 1250,
        // which is clamped to 1080 with left 780.
        if (right > maxWidth)
        {
            right = maxWidth;
            left = right - v.getWidth();
        }
        if (top < 0)
        {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > maxHeight)
        {
            bottom = maxHeight;
            top = bottom - v.getHeight();
        }
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * 改变上边长度
     */
    private void resizeTop(View v, int y)
    {
        // The minimum height is the larger of MIN_SIZE and the text's height when wrapped at the
        // current width minus PADDING, plus PADDING.
        TextPaint textPaint = getPaint();
        // 默认边框的高度不能小于 MIN_SIZE
        int minH = MIN_SIZE;
        TextPaint tp = new TextPaint(textPaint);
        // 边框的高度不能小于文字高度加边距
        StaticLayout staticLayout = new StaticLayout(this.getText(), tp, this.getWidth() - PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        if ((staticLayout.getHeight() + PADDING) > minH)
        {
            minH = (staticLayout.getHeight() + PADDING);
        }

        // The top edge is clamped at 0 first; the minimum height is then enforced by moving top up
        // above bottom.
        top += y;
        if (top < 0)
        {
            top = 0;
        }
        // 改变top不能太靠下，下面太小
        if (bottom - top < minH)
        {
            // With text 260px tall the minimum is 300; bottom 500 and a top dragged to 320 gives
            // 180 < 300, so top becomes 200.
            top = bottom - minH;
        }
    }

    /**
     * 改变下边长度
     */
    private void resizeBottom(View v, int y)
    {
        // Mirrors resizeTop: the same minimum height, but the bottom edge is clamped to maxHeight
        // and then pushed down until the minimum holds.
        TextPaint textPaint = getPaint();
        // 默认边框的高度不能小于 MIN_SIZE
        int minH = MIN_SIZE;
        TextPaint tp = new TextPaint(textPaint);
        // 边框的高度不能小于文字高度加边距
        StaticLayout staticLayout = new StaticLayout(this.getText(), tp, this.getWidth() - PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        if ((staticLayout.getHeight() + PADDING) > minH)
        {
            minH = (staticLayout.getHeight() + PADDING);
        }
        bottom += y;
        if (bottom > maxHeight)
        {
            bottom = maxHeight;
        }
        if (bottom - top < minH)
        {
            bottom = top + minH;
        }
    }

    /**
     * 改变右边长度
     */
    private void resizeRight(View v, int x)
    {
        // The minimum width is MIN_SIZE unless the wrapped text nearly fills the view's height, in
        // which case the current width is the floor.
        TextPaint textPaint = getPaint();
        // 默认边框的宽度不能小于 MIN_SIZE
        int minW = MIN_SIZE;
        TextPaint tp = new TextPaint(textPaint);

        // 默认边框的宽度不能小于文字内容最大宽度
        StaticLayout staticLayout = new StaticLayout(this.getText(), tp, this.getWidth() - PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        if (((staticLayout.getHeight() + PADDING) * (staticLayout.getLineCount() + 1)) / staticLayout.getLineCount() >= (getHeight() + PADDING))
        {
            // 取文字内容最大值 + 边距值
            if (staticLayout.getWidth() >= this.getWidth() - PADDING)
            {
                // The layout width equals the wrap width passed in, so when the outer test holds
                // this sets minW to the current view width.
                minW = staticLayout.getWidth() + PADDING;
            }
        }

        // The right edge is clamped to maxWidth first; the minimum width is then enforced by
        // pushing it right of left.
        right += x;
        if (right > maxWidth)
        {
            right = maxWidth;
        }
        // 不允许左边越过右边
        if (right - left < minW)
        {
            // With left 100 and a minimum of 200, a right dragged to 250 becomes 300.
            right = left + minW;
        }
    }

    /**
     * 改变左边长度
     */
    private void resizeLeft(View v, int x)
    {
        // Mirrors resizeRight, with the left edge clamped at 0 and moved left of right when the
        // box would get too narrow.
        TextPaint textPaint = getPaint();
        // 默认边框的宽度不能小于 MIN_SIZE
        int minW = MIN_SIZE;
        TextPaint tp = new TextPaint(textPaint);
        // 默认边框的宽度不能小于文字内容最大宽度
        StaticLayout staticLayout = new StaticLayout(this.getText(), tp, this.getWidth() - PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        if (((staticLayout.getHeight() + PADDING) * (staticLayout.getLineCount() + 1)) / staticLayout.getLineCount() >= (getHeight() + PADDING))
        {
            // 取文字内容最大值 + 边距值
            if (staticLayout.getWidth() >= this.getWidth() - PADDING)
            {
                minW = staticLayout.getWidth() + PADDING;
            }
        }

        left += x;
        if (left < 0)
        {
            left = 0;
        }
        // 不允许左边越过右边
        if (right - left < minW)
        {
            left = right - minW;
        }
    }

    /**
     * 判断当前点击区域
     */
    protected int getTouchZone(View v, int x, int y)
    {
        // These locals are used only to get the view's width and height; x and y are local to the
        // view.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        // Corners are tested before edges so that a point in two bands counts as a corner: in a
        // 400x300 view, (380, 20) is CORNER_TOP_RIGHT.
        if (x < EDGE_THRESHOLD && y < EDGE_THRESHOLD)
        {
            return CORNER_TOP_LEFT;
        }
        if (y < EDGE_THRESHOLD && right - left - x < EDGE_THRESHOLD)
        {
            return CORNER_TOP_RIGHT;
        }
        if (x < EDGE_THRESHOLD && bottom - top - y < EDGE_THRESHOLD)
        {
            return CORNER_BOTTOM_LEFT;
        }
        if (right - left - x < EDGE_THRESHOLD && bottom - top - y < EDGE_THRESHOLD)
        {
            return CORNER_BOTTOM_RIGHT;
        }
        if (x < EDGE_THRESHOLD)
        {
            return HANDLE_LEFT;
        }
        if (y < EDGE_THRESHOLD)
        {
            return HANDLE_TOP;
        }
        if (right - left - x < EDGE_THRESHOLD)
        {
            return HANDLE_RIGHT;
        }
        if (bottom - top - y < EDGE_THRESHOLD)
        {
            return HANDLE_BOTTOM;
        }
        // A point outside all bands drags the whole box, e.g. (200, 150) in a 400x300 view.
        return HANDLE_MOVE;
    }

    /**
     * 呈现“删除”与“编辑”菜单
     */
    private void showMenu(View v)
    {

        // The menu is built once, 100dp by 40dp, with both buttons routed to onClick.
        if (popup == null)
        {
            // 菜单
            View view = inflater.inflate(R.layout.popup_menu_text, null);
            popup = new PopupWindow(view, Common.dip2px(context, 100), Common.dip2px(context, 40));
            popup.setOutsideTouchable(true);
            view.findViewById(R.id.edit_btn).setOnClickListener(this);
            view.findViewById(R.id.delete_btn).setOnClickListener(this);
        }

        // A second call while the menu is open closes it instead of showing it again.
        if (popup.isShowing())
        {
            popup.dismiss();
        }
        else
        {
            // 居中显示菜单
            popup.showAtLocation(v, Gravity.NO_GRAVITY, ((right + left) - Common.dip2px(context, 100)) / 2, this.top + PADDING);
        }
    }

    /**
     * Handles the two menu buttons; other ids do nothing.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Delete locks and hides the box and resets the text colour to black and the shared size
        // to 20.
        case R.id.delete_btn:
            if (popup != null && popup.isShowing())
            {
                popup.dismiss();
            }
            // 锁定，隐藏边框
            locked = true;
            // Clearing the text also runs onTextChanged, which hides the view and dismisses the
            // menu.
            this.setText("");
            this.setTextColor(Color.parseColor("#000000"));
            FaceMakerActivity.textSize = 20.0f;
            AppLog.v("pull", "delete_btn");
            setVisibility(View.GONE);
            break;
        // Edit sends the text, colour, shared size and left/right margins to the edit screen with
        // request code 1001 through the host.
        case R.id.edit_btn:

            Intent textEdit = new Intent(context, FaceMakerTextEditActivity.class);
            textEdit.putExtra("text", this.getText().toString());
            textEdit.putExtra("textColor", this.getCurrentTextColor());
            textEdit.putExtra("textSize", FaceMakerActivity.textSize);
            // The layout params must be RelativeLayout.LayoutParams; any other type makes this
            // cast throw.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            AppLog.i("params", "params.leftMargin=" + params.leftMargin);
            AppLog.i("params", "params.params.leftMargin=" + params.leftMargin);

            textEdit.putExtra("leftMargin", params.leftMargin);
            textEdit.putExtra("rightMargin", params.rightMargin);
            callback.startActivityForResult(textEdit, 1001);

            // For any tag other than "text", the box is cleared and hidden while the edit screen
            // is open.
            if (!callbackTag.equals("text"))
            {
                this.setText("");
                setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * 完全生成带标签的 Bitmap
     */
    public Bitmap getDrawingBimap()
    {
        // 保存当前锁定状态
        lockedBeforeDraw = locked;
        // 去掉边框和拖拽点
        if (!locked)
        {
            // The frame is drawn only while locked is false, so the flag is raised for the capture
            // and put back afterwards.
            locked = true;
        }

        // The image comes from the view's drawing cache, so the view must have been laid out with
        // a size.
        this.buildDrawingCache();
        // 获得当前bitmap
        Bitmap bitmap = this.getDrawingCache();

        locked = lockedBeforeDraw;
        return bitmap;
    }

    /**
     * Lock state saved by getDrawingBimap for the length of one capture.
     */
    private boolean lockedBeforeDraw;

    /**
     * Must be called before the first tap or edit, since both use the host and the tag without
     * null checks.
     */
    public void setCallback(TextEditorHost callback, String callbackTag)
    {
        this.callback = callback;
        this.callbackTag = callbackTag;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text made only of whitespace counts as empty, so such a box is hidden and locked.
        String t = text.toString().trim();
        if ("".equals(t))
        {
            setVisibility(View.GONE);
            locked = true;
            if (popup != null && popup.isShowing())
            {
                popup.dismiss();
            }
        }
        else
        {
            setVisibility(View.VISIBLE);
            // Non-empty text makes the view visible and at least MIN_SIZE (200px) in both
            // directions.
            this.setMinimumWidth(MIN_SIZE);
            this.setMinimumHeight(MIN_SIZE);
        }
    }

    /**
     * Sets the frame state directly, closes any open menu and redraws so the frame appears or
     * disappears at once.
     */
    public void setLockImage(boolean locked)
    {
        this.locked = locked;
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
        }
        invalidate();
    }

    /**
     * Optional; without it, onTouch does not touch any scroller.
     */
    public void setScrollView(ScrollView scrollView)
    {
        this.scrollView = scrollView;
    }
}
