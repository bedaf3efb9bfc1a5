/*
 * An EditText that draws its own text and, when unlocked, a red frame with corner handles, and
 * lets the user move or resize it by touch. On touch-down, onTouch records the view's bounds and
 * the zone that was grabbed. delDrag turns each move into edits of the shared ori* bounds through
 * the edge helpers and lays the view out there, and onLayout keeps reapplying those bounds. A tap
 * with no movement unlocks the view and toggles a popup whose buttons open a text editor or clear
 * and hide the view.
 */
package com.ixtedex;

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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.cyvatro.android.ui.FaceMakerActivity;
import com.cyvatro.android.ui.FaceMakerTextEditActivity;
import com.belsavio.expression.R;
import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;

public class DragScaleEditText extends EditText implements View.OnTouchListener, View.OnClickListener {
	/** 边框的拖拽方向 */
	// 左上，右上，左下，右下，上，下，左，右
	private static final int LEFT_TOP = 17, RIGHT_TOP = 18, LEFT_BOTTOM = 19, RIGHT_BOTTOM = 20, TOP = 21, BOTTOM = 23,
			LEFT = 22, RIGHT = 24, CENTER = 25;
	/** 拖拽点的区域半径 */
	private static final int AREA = 40;
	/** 文本框的最小的宽度和高度 */
	private static final int MIN_W_H = 200;
	/** 判断拖拽点的区域 */
	private static final int TOUCH_AREA = 50;

	/** 边框 */
	protected Paint paint = new Paint();

	/**
	 * Raw screen position of the previous touch event; each move's delta is measured from here, so
	 * deltas are incremental.
	 */
	protected int lastX;
	protected int lastY;
	/**
	 * Raw screen position at ACTION_DOWN, used on ACTION_UP to tell a tap with no movement from a
	 * drag.
	 */
	private int moveX;
	private int moveY;

	/**
	 * Limits the view may not cross while moving or resizing; initMaxW_H sets them.
	 */
	protected int maxWidth;
	protected int maxHeight;

	/**
	 * Optional enclosing ScrollView, kept from intercepting touches while this view is touched.
	 */
	private ScrollView scrollView;

	/**
	 * Bounds being edited during a drag, in parent coordinates. The edge helpers change them, and
	 * delDrag and onLayout apply them. All four being zero means the view has not been touched
	 * yet.
	 */
	private int oriLeft;
	private int oriRight;
	private int oriBottom;
	private int oriTop;
	/**
	 * One of the zone codes returned by getDirection; 0 matches no case, so moves change no
	 * bounds.
	 */
	private int dragDirection;
	/**
	 * Lock state saved while a bitmap is captured, then restored.
	 */
	private boolean isImageLocked;
	/**
	 * True hides the frame and handles and disables resizing and moving; a tap sets it to false.
	 */
	private boolean lockImage = true;

	/** LayoutInflater */
	private LayoutInflater inflater;
	/** popwindow */
	private PopupWindow pop;
	/** 类型 */
	private String type;
	/** activity */
	private MakerInterfaceActivity activity;

	private Context context;

	public DragScaleEditText(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setOnTouchListener(this);
		initMaxW_H();
	}

	protected void initMaxW_H() {
		maxWidth = getResources().getDisplayMetrics().widthPixels;
		// Both limits come from the screen width, so the movable area is a square with the screen
		// width as its side.
		maxHeight = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * super.onDraw is never called, so this replaces EditText's own text drawing. Text wraps to
	 * the width minus 20px on each side and is centered vertically; with a height of 300 and a
	 * 100px text block, the text starts at y 100.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int padding = 20;
		int ringRadius = padding - 8;
		int dotRadius = padding - 12;
		Paint p = getPaint();
		TextPaint textpaint = new TextPaint(p);
		textpaint.setColor(getCurrentTextColor());
		canvas.save();
		StaticLayout mLayout = new StaticLayout(getText(), textpaint, getWidth() - padding * 2, Layout.Alignment.ALIGN_NORMAL,
				1.0F, 0.0F, true);
		canvas.translate(padding, (getHeight() - mLayout.getHeight()) / 2);
		mLayout.draw(canvas);
		canvas.restore();
		// When unlocked, a red 3px frame inset 20px is drawn, with a ring of radius 12 and a
		// filled dot of radius 8 at each corner.
		if (!lockImage) {
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3.f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(padding, padding, getWidth() - padding, getHeight() - padding, paint);

			canvas.drawCircle(padding, padding, ringRadius, paint);
			canvas.drawCircle(padding, getHeight() - padding, ringRadius, paint);
			canvas.drawCircle(getWidth() - padding, padding, ringRadius, paint);
			canvas.drawCircle(getWidth() - padding, getHeight() - padding, ringRadius, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(padding, padding, dotRadius, paint);
			canvas.drawCircle(padding, getHeight() - padding, dotRadius, paint);
			canvas.drawCircle(getWidth() - padding, padding, dotRadius, paint);
			canvas.drawCircle(getWidth() - padding, getHeight() - padding, dotRadius, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (scrollView != null) {
			// The ScrollView may intercept again once the finger lifts, and
			// is blocked for every other action.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			moveX = (int) event.getRawX();
			moveY = (int) event.getRawY();

			// Bounds are captured at touch-down so each drag edits them from the view's current
			// place.
			oriLeft = v.getLeft();
			oriRight = v.getRight();
			oriTop = v.getTop();
			oriBottom = v.getBottom();

			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			// The zone uses local coordinates, relative to the view's own top-left corner.
			dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
		}
		// A locked view still runs delDrag, but with no zone a move only lays it out again at
		// unchanged bounds, and an up without movement still counts as a tap.
		if (lockImage) {
			dragDirection = 0;
		}
		delDrag(v, event, action);
		invalidate();
		// Returning false lets EditText's own touch handling run after this listener.
		return false;
	}

	/**
	 * Handles a tap (shows the popup and unlocks) or a drag (moves or resizes the view).
	 * 
	 * @param v
	 * @param event
	 * @param action
	 */
	protected void delDrag(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_UP:
			int disX = (int) event.getRawX() - moveX;
			int disY = (int) event.getRawY() - moveY;
			// Only an up at exactly the down's raw position counts as a tap; a single pixel of
			// movement makes it a drag.
			if (disX == 0 && disY == 0) {
				// popwindow
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else {
					showImagePopupWindow(this);
				}
				lockImage = false;
				// activity is set by init, which must run before the first tap.
				activity.callbackLockImage(type);
			}
			dragDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:

			// Deltas are measured from the previous event, not from the down. For example, lastX
			// 100 and raw x 112 give dx 12, and lastX then becomes 112.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			switch (dragDirection) {
			case LEFT_TOP:// 左上
				left(v, dx);
				top(v, dy);
				break;
			case RIGHT_TOP:// 右上
				right(v, dx);
				top(v, dy);
				break;
			case LEFT_BOTTOM:// 左下
				left(v, dx);
				bottom(v, dy);
				break;
			case RIGHT_BOTTOM:// 右下
				right(v, dx);
				bottom(v, dy);
				break;
			case LEFT:// 左
				left(v, dx);
				break;
			case RIGHT:// 右
				right(v, dx);
				break;
			case TOP:// 上
				top(v, dy);
				break;
			case BOTTOM:// 下
				bottom(v, dy);
				break;
			case CENTER:// 中
				center(v, dx, dy);
				break;
			}

			// Applies the bounds even when no zone matched.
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
		// Reapplies the dragged bounds on every layout pass so the parent's layout doesn't move
		// the view back. Until the first touch all four are zero and the parent's frame stands.
		if (oriLeft != 0 || oriRight != 0 || oriTop != 0 || oriBottom != 0) {
			setFrame(oriLeft, oriTop, oriRight, oriBottom);
		}
		super.onLayout(changed, left, top, right, bottom);
		if (pop != null && pop.isShowing()) {
			// Keeps the popup centered on the view. With oriLeft 100, oriRight 500 and a 300px
			// popup, x is (600 - 300) / 2 = 150. Width and height of -1 keep the popup's current
			// size.
			pop.update((oriRight + oriLeft - Common.dip2px(context, 100)) / 2, oriTop + AREA, -1, -1);
		}
	}

	/**
	 * Moves all four edges by the same delta, then slides the box back inside 0..maxWidth and
	 * 0..maxHeight, keeping its size. For example, a left edge of -5 with width 300 becomes left
	 * 0, right 300.
	 */
	private void center(View v, int dx, int dy) {
		int left = v.getLeft() + dx;
		int top = v.getTop() + dy;
		int right = v.getRight() + dx;
		int bottom = v.getBottom() + dy;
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
	 * The minimum height is the larger of MIN_W_H and the wrapped text height plus AREA, so the
	 * box can't shrink below its text.
	 */
	private void top(View v, int dy) {
		Paint p = getPaint();
		TextPaint textpaint = new TextPaint(p);
		StaticLayout mLayout = new StaticLayout(getText(), textpaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		int minHeight = MIN_W_H;
		if (mLayout.getHeight() + AREA > MIN_W_H) {
			minHeight = mLayout.getHeight() + AREA;
		}
		oriTop += dy;
		if (oriTop < 0) {
			oriTop = 0;
		}
		if (oriBottom - oriTop < minHeight) {
			// A box that is too short is fixed by moving the top back up: with oriBottom 400, the
			// top dragged to 300 and a minimum of 200, oriTop becomes 200.
			oriTop = oriBottom - minHeight;
		}
	}

	private void bottom(View v, int dy) {
		Paint p = getPaint();
		TextPaint textpaint = new TextPaint(p);
		StaticLayout mLayout = new StaticLayout(getText(), textpaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		int minHeight = MIN_W_H;
		if (mLayout.getHeight() + AREA > MIN_W_H) {
			minHeight = mLayout.getHeight() + AREA;
		}
		// Mirrors top: the bottom edge is capped at maxHeight, then pushed down to keep the
		// minimum height.
		oriBottom += dy;
		if (oriBottom > maxHeight) {
			oriBottom = maxHeight;
		}
		if (oriBottom - oriTop < minHeight) {
			oriBottom = oriTop + minHeight;
		}
	}

	private void right(View v, int dx) {
		Paint p = getPaint();
		TextPaint textpaint = new TextPaint(p);
		StaticLayout mLayout = new StaticLayout(getText(), textpaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		int minWidth = MIN_W_H;
		if ((mLayout.getHeight() + AREA) * (mLayout.getLineCount() + 1) / mLayout.getLineCount() >= getHeight() + AREA) {
			if (mLayout.getWidth() >= getWidth() - AREA) {
				minWidth = mLayout.getWidth() + AREA;
			}
		}
		oriRight += dx;
		if (oriRight > maxWidth) {
			oriRight = maxWidth;
		}
		// A width below the minimum is restored by moving the right edge back out.
		if (oriRight - oriLeft < minWidth) {
			oriRight = oriLeft + minWidth;
		}
	}

	/**
	 * Mirrors right: the left edge is clamped at 0 and pulled left to keep the minimum width.
	 */
	private void left(View v, int dx) {
		Paint p = getPaint();
		TextPaint textpaint = new TextPaint(p);
		StaticLayout mLayout = new StaticLayout(getText(), textpaint, getWidth() - AREA, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		int minWidth = MIN_W_H;
		if ((mLayout.getHeight() + AREA) * (mLayout.getLineCount() + 1) / mLayout.getLineCount() >= getHeight() + AREA) {
			if (mLayout.getWidth() >= getWidth() - AREA) {
				minWidth = mLayout.getWidth() + AREA;
			}
		}
		oriLeft += dx;
		if (oriLeft < 0) {
			oriLeft = 0;
		}
		if (oriRight - oriLeft < minWidth) {
			oriLeft = oriRight - minWidth;
		}
	}

	/**
	 * Picks the zone from the touch point using a TOUCH_AREA band along each edge, testing corners
	 * before edges and falling back to CENTER. For example, with width 400, x 380 and y 10, both
	 * 400 - 380 = 20 and y are below 50, giving RIGHT_TOP.
	 */
	protected int getDirection(View v, int x, int y) {
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();

		if (x < TOUCH_AREA && y < TOUCH_AREA) {
			return LEFT_TOP;
		}

		if (y < TOUCH_AREA && ((right - left) - x) < TOUCH_AREA) {
			return RIGHT_TOP;
		}

		if (x < TOUCH_AREA && ((bottom - top) - y) < TOUCH_AREA) {
			return LEFT_BOTTOM;
		}

		if (((right - left) - x) < TOUCH_AREA && ((bottom - top) - y) < TOUCH_AREA) {
			return RIGHT_BOTTOM;
		}

		if (x < TOUCH_AREA) {
			return LEFT;
		}

		if (y < TOUCH_AREA) {
			return TOP;
		}

		if (((right - left) - x) < TOUCH_AREA) {
			return RIGHT;
		}

		if (((bottom - top) - y) < TOUCH_AREA) {
			return BOTTOM;
		}

		return CENTER;
	}

	/**
	 * Shows or hides the edit/delete popup above this view.
	 * 
	 * @param v
	 */
	private void showImagePopupWindow(View v) {
		// The popup is created only once, 100dp by 40dp, and this view handles clicks on both of
		// its buttons.
		if (pop == null) {
			View layout = inflater.inflate(R.layout.view_image_pop, null);
			pop = new PopupWindow(layout, Common.dip2px(context, 100), Common.dip2px(context, 40));
			pop.setOutsideTouchable(true);
			layout.findViewById(R.id.view_image_pop_change_tv).setOnClickListener(this);
			layout.findViewById(R.id.view_image_pop_delete_iv).setOnClickListener(this);
		}
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			// x centers the popup on the view, and y sits AREA below the view's top.
			pop.showAtLocation(v, Gravity.NO_GRAVITY, (oriRight + oriLeft - Common.dip2px(context, 100)) / 2,
					oriTop + AREA);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_image_pop_change_tv:
			// Opens the text editor with the current text, the text color and the size shared
			// statically in FaceMakerActivity; the result returns to the host activity under
			// request code 1001.
			Intent intent = new Intent(context, FaceMakerTextEditActivity.class);
			intent.putExtra("text", getText().toString());
			intent.putExtra("textColor", getCurrentTextColor());
			intent.putExtra("textSize", FaceMakerActivity.textSize);
			activity.startActivityForResult(intent, 1001);
			break;
		case R.id.view_image_pop_delete_iv:
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
			lockImage = true;
			// Clearing the text also triggers onTextChanged, which hides and locks the view when
			// the text is empty.
			setText("");
			setTextColor(Color.parseColor("#000000"));
			// Resets the shared static text size for the next text.
			FaceMakerActivity.textSize = 20;
			setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Captures the view with lockImage forced to true so the frame and handles stay out of the
	 * bitmap, then restores the previous state.
	 */
	public Bitmap getDrawingBimap() {
		isImageLocked = lockImage;
		if (!lockImage) {
			lockImage = true;
		}
		buildDrawingCache();
		Bitmap bitmap = getDrawingCache();
		lockImage = isImageLocked;
		return bitmap;
	}

	public void init(MakerInterfaceActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		AppLog.v("pull", "onTextChanged");
		// Whitespace-only text counts as empty: the view hides, locks and closes its popup.
		if ("".equals(text.toString().trim())) {
			setVisibility(View.GONE);
			lockImage = true;
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
		} else {
			// Non-empty text keeps the box at least MIN_W_H on each side.
			setMinimumWidth(MIN_W_H);
			setMinimumHeight(MIN_W_H);
		}
	}

	public void setLockImage(boolean lockImage) {
		this.lockImage = lockImage;
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		// Redraws so the frame appears or disappears with the new lock state.
		invalidate();
	}

	/**
	 * Optional; without it, no parent interception is blocked.
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

}
