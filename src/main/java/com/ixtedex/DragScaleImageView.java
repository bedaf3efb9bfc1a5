/*
 * An ImageView that the user can drag, resize from its corners, rotate and mirror inside a bounded
 * area, drawing its own content and edit handles. onTouch records the starting state on
 * ACTION_DOWN, picks a touch zone with getDirection, and passes every event to delDrag. delDrag
 * edits the oriLeft/oriTop/oriRight/oriBottom frame or currentAngle and lays the view out again,
 * and onLayout reapplies that frame so later layout passes keep it. A tap on release toggles a
 * popup whose button mirrors the image, unlocks editing and reports to the activity, so init must
 * be called before the first tap.
 */
package com.ixtedex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.belsavio.expression.R;
import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;

public class DragScaleImageView extends ImageView implements View.OnTouchListener,
		View.OnClickListener {

	private int faceId;
	/**
	 * While true, onDraw hides the frame and handles and onTouch zeroes dragDirection so moves
	 * change nothing, yet a tap still sets it false.
	 */
	private boolean lockImage = true;
	/**
	 * Zone codes returned by getDirection and switched on in delDrag, where 0 means no zone; LEFT
	 * and RIGHT have empty cases and TOP and BOTTOM have none, so those zones move nothing.
	 */
	private final static int LEFT_TOP = 17;
	private final static int RIGHT_TOP = 18;
	private final static int LEFT_BOTTOM = 19;
	private final static int RIGHT_BOTTOM = 20;
	private final static int TOP = 21;
	private final static int LEFT = 22;
	private final static int RIGHT = 24;
	private final static int BOTTOM = 23;
	private final static int CENTER = 25;

	/**
	 * Pixel size of the corner arc, the amount getBitmap shrinks the rendered bitmap by, and the
	 * popup's offset below the view's top.
	 */
	private final static int AREA = 40;
	/**
	 * Overwritten with a quarter of the width on every getDirection call.
	 */
	private int touchArea = 50;
	/**
	 * Smallest width and height, in pixels, that the corner resize methods keep between opposite
	 * edges.
	 */
	private int min_w_h = 100;
	/**
	 * Raw screen position of the previous event, so each ACTION_MOVE delta is incremental rather
	 * than measured from ACTION_DOWN.
	 */
	protected int lastX, lastY;
	/**
	 * View-local position of the previous event, used as the first point of the rotation triangle.
	 */
	private float lastRX, lastRY;
	protected int maxWidth;
	protected int maxHeight;
	/**
	 * Working copy of the frame in parent coordinates, edited by center and the corner methods;
	 * all four zero means no frame has been recorded yet.
	 */
	private int oriLeft, oriRight, oriTop, oriBottom;
	private LayoutInflater inflater;
	private Context context;

	private MakerInterfaceActivity activity;

	protected Paint paint = new Paint();
	private int dragDirection;
	/**
	 * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private int moveX, moveY;

	private ScrollView scrollView;
	private String type;
	/**
	 * Accumulated rotation in degrees, pulled back toward the range -360 to 360 by onDraw.
	 */
	private int currentAngle;
	private boolean flip;
	private int rotateAngle;
	private PopupWindow pop;
	private boolean isImageLocked;

	/**
	 * Stores only the drag limit; the ImageView superclass method is not called.
	 */
	@Override
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public DragScaleImageView(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}

	/**
	 * Both limits default to the screen width, giving a square area; a 1080-pixel-wide screen
	 * yields 1080 by 1080.
	 */
	protected void initMaxW_H() {
		maxWidth = getResources().getDisplayMetrics().widthPixels;
		maxHeight = maxWidth;
	}

	/**
	 * ACTION_UP calls activity.callbackLockImage(type) with these values, so a tap before this
	 * call has no activity to report to.
	 */
	public void init(MakerInterfaceActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image sits 20 pixels in from each edge, and the handles are circles of radius 12
		// with filled centers of radius 8 on that inset rectangle's corners.
		final int padding = 20;
		final int dotRadius = padding - 8, dotInnerRadius = padding - 12;
		paint.setAntiAlias(true);
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		Bitmap bitmap = getBitmap();
		if (null != bitmap) {
			int sc = canvas.save();
			// Only one wrap per draw: 370 becomes 10 and -365 becomes -5.
			if (currentAngle >= 360) {
				currentAngle = currentAngle - 360;
			} else if (currentAngle <= -360) {
				currentAngle = currentAngle + 360;
			}
			// Translating by the width and then scaling x by -1 maps x to width minus x, a
			// horizontal mirror; because it comes before rotate, the rotation is applied in
			// mirrored space.
			if (flip) {
				canvas.translate(getWidth(), 0);
				canvas.scale(-1, 1);
			}
			canvas.rotate(currentAngle, centerX, centerY);
			canvas.drawBitmap(bitmap, padding, padding, paint);
			// Undoing the transforms here keeps the frame and handles below unrotated and
			// unmirrored.
			canvas.restoreToCount(sc);
		}

		if (!lockImage) {
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(padding, padding, getWidth() - padding, getHeight()
					- padding, paint);
			canvas.drawCircle(padding, padding, dotRadius, paint);
			canvas.drawCircle(padding, getHeight() - padding, dotRadius, paint);
			canvas.drawCircle(getWidth() - padding, padding, dotRadius, paint);
			canvas.drawCircle(getWidth() - padding, getHeight() - padding,
					dotRadius, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(padding, padding, dotInnerRadius, paint);
			canvas.drawCircle(padding, getHeight() - padding, dotInnerRadius,
					paint);
			canvas.drawCircle(getWidth() - padding, padding, dotInnerRadius,
					paint);
			canvas.drawCircle(getWidth() - padding, getHeight() - padding,
					dotInnerRadius, paint);
			paint.setStyle(Paint.Style.STROKE);
			// Quarter arc inside an AREA-sized square at the top-right corner.
			RectF rect = new RectF(getWidth() - AREA, 2, getWidth() - 2, AREA);
			canvas.drawArc(rect, 0, -90, false, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		AppLog.i("onTouch", "imageview.onTouch.action=" + action
				+ ";lockImage=" + lockImage);
		// Keeps the scroll view from taking over the gesture while the finger is down and releases
		// it on ACTION_UP.
		if (scrollView != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			moveX = (int) event.getRawX();
			moveY = (int) event.getRawY();
			lastRX = event.getX();
			lastRY = event.getY();
			oriLeft = v.getLeft();
			oriRight = v.getRight();
			oriTop = v.getTop();
			oriBottom = v.getBottom();
			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			dragDirection = getDirection(v, (int) event.getX(),
					(int) event.getY());
		}

		// Applied after getDirection, so a locked view still records its start positions for tap
		// detection.
		if (lockImage) {
			dragDirection = 0;
		}
		delDrag(v, event, action);
		invalidate();
		// Returning false also passes the event to ImageView's own onTouchEvent.
		return false;
	}

	/**
	 * For a corner zone, movement along that corner's diagonal resizes, and movement across it
	 * rotates by the angle at the view center between the previous and current finger positions.
	 * For example, LEFT_TOP with disX 5 and disY 5 calls leftTop(5, 5), which moves the left and
	 * top edges in by 5.
	 */
	protected void delDrag(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int disX = (int) event.getRawX() - lastX;
			int disY = (int) event.getRawY() - lastY;

			switch (dragDirection) {
			case LEFT:
				break;
			case RIGHT:
				break;
			case CENTER:
				center(v, disX, disY);
				break;
			case LEFT_TOP:
				// Deltas with the same sign are treated as diagonal and resize; each opposite-sign
				// case adds the unsigned angle with its own sign.
				if ((disX > 0 && disY > 0) || (disX < 0 && disY < 0)) {
					leftTop(disX, disX);
				} else if (disX > 0 && disY < 0) {
					this.rotateAngle = computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					// Mirroring reverses the on-screen direction of a rotation, so the increment
					// is negated while flipped.
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (disX < 0 && disY > 0) {
					this.rotateAngle = -computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case LEFT_BOTTOM:
				// This corner's diagonal has opposite signs; disX -4 gives leftBottom(-4, 4),
				// which moves the left edge out by 4 and the bottom edge down by 4.
				if ((disX > 0 && disY < 0) || (disX < 0 && disY > 0)) {
					leftBottom(disX, -disX);
				} else if (disX < 0 && disY < 0) {
					this.rotateAngle = computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (disX > 0 && disY > 0) {
					this.rotateAngle = -computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case RIGHT_TOP:
				// Driven by the vertical delta: disY -6 gives rightTop(6, -6), moving the right
				// edge out and the top edge up by 6.
				if ((disX > 0 && disY < 0) || (disX < 0 && disY > 0)) {
					rightTop(-disY, disY);
				} else if (disX > 0 && disY > 0) {
					this.rotateAngle = computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (disX < 0 && disY < 0) {
					this.rotateAngle = -computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case RIGHT_BOTTOM:

				// Both edges move by disX; disX 8 moves the right and bottom edges out by 8.
				if ((disX > 0 && disY > 0) || (disX < 0 && disY < 0)) {
					rightBottom(disX, disX);
				} else if (disX < 0 && disY > 0) {
					this.rotateAngle = computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (disX > 0 && disY < 0) {
					this.rotateAngle = -computeCurrentAngle(lastRX, lastRY,
							event.getX(), event.getY(), getWidth() / 2,
							getHeight() / 2);
					if (flip) {
						rotateAngle = -this.rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			}
			// Applies the edited frame at once, and onLayout keeps reapplying it on later passes.
			v.layout(oriLeft, oriTop, oriRight, oriBottom);
			// Keeps the popup following the view: x centers the 52dp-wide popup over the frame and
			// y sits AREA pixels below the top.
			if (pop != null && pop.isShowing()) {
				pop.update(
						(oriRight + oriLeft - Common.dip2px(context, 52)) / 2,
						oriTop + AREA, -1, -1);
			}
			// The current event becomes the reference for the next move's delta and rotation
			// triangle.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			lastRX = event.getX();
			lastRY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			int resultX = (int) event.getRawX() - moveX;
			int resultY = (int) event.getRawY() - moveY;
			// treat only a short movement in any direction as a tap
			if (Math.abs(resultX) <= 10 && Math.abs(resultY) <= 10) {
				// showImagePopupWindow would also dismiss a showing popup; here it is reached only
				// when the popup is absent or hidden.
				if (pop == null || !pop.isShowing()) {
					showImagePopupWindow(this);
				} else {
					pop.dismiss();
				}
				// Every tap unlocks editing and notifies the activity, including one that
				// dismissed the popup.
				lockImage = false;
				activity.callbackLockImage(type);
			}
			dragDirection = 0;
			break;

		}

	}

	/**
	 * 计算旋转角度
	 */
	private int computeCurrentAngle(float fx, float fy, float x, float y,
			float cx, float cy) {

		// Law of cosines on the triangle formed by the previous point F, the current point P and
		// the center C, where l1 = |FP|, l2 = |CP| and l3 = |FC|, giving the angle at C in whole
		// degrees from 0 to 180 with no sign. For F(100,0), P(0,100) and C(0,0), l1 is about 141.4
		// and l2 = l3 = 100, so the cosine is 0 and the angle is 90. If a point lies on the
		// center, the division gives NaN, and Java's int cast turns that into 0.
		double l1 = Math.sqrt(((fx - x) * (fx - x) + (fy - y)
				* (fy - y)));

		double l2 = Math.sqrt(((cx - x) * (cx - x) + (cy - y)
				* (cy - y)));
		double l3 = Math.sqrt(((fx - cx) * (fx - cx) + (fy - cy)
				* (fy - cy)));

		double angelA = (l2 * l2 + l3 * l3 - l1 * l1) / (2 * l2 * l3);
		int angle = (int) (Math.acos(angelA) * 180 / Math.PI);
		return angle;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Once a frame has been recorded, it overrides the bounds the parent assigns.
		if (oriLeft != 0 || oriRight != 0 || oriTop != 0 || oriBottom != 0) {
			setFrame(oriLeft, oriTop, oriRight, oriBottom);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 拖动，改变中心位置
	 * 
	 * @param v
	 * @param disX
	 * @param disY
	 */
	private void center(View v, int disX, int disY) {
		// Shifts all four edges by the delta, then clamps them into 0 to maxWidth and 0 to
		// maxHeight while keeping the size; with left 10 and disX -30, left becomes 0 and right
		// becomes the width. Only the frame fields change, and delDrag applies them.
		int left = v.getLeft() + disX;
		int top = v.getTop() + disY;
		int right = v.getRight() + disX;
		int bottom = v.getBottom() + disY;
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
	 * 左上角缩放
	 * 
	 * @param disX
	 *            x坐标拖动偏移量
	 * @param disY
	 *            y坐标拖动偏移量
	 */
	private void leftTop(float disX, float disY) {
		// Skips the step when an edge already at 0 would be pushed farther out. The minimum-size
		// checks run last and so take precedence: with bottom 300, top 250 and disY 20, top
		// becomes 270, leaving a height of 30, so top is reset to 200.
		if ((oriTop != 0 || disY >= 0) && (oriLeft != 0 || disX >= 0)) {
			oriTop = (int) (oriTop + disY);
			oriLeft = (int) (oriLeft + disX);
			if (oriTop < 0) {
				oriTop = 0;
			}
			if (oriLeft < 0) {
				oriLeft = 0;
			}
			if (oriBottom - oriTop < min_w_h) {
				oriTop = oriBottom - min_w_h;
			}
			if (oriRight - oriLeft < min_w_h) {
				oriLeft = oriRight - min_w_h;
			}
		}
	}

	/**
	 * 左下角缩放
	 * 
	 * @param disX
	 *            x坐标拖动偏移量
	 * @param disY
	 *            y坐标拖动偏移量
	 */
	private void leftBottom(float disX, float disY) {
		// Same scheme as leftTop, but the bottom edge is limited by maxHeight and the minimum
		// height is kept by moving the bottom down.
		if ((oriBottom != maxHeight || disY <= 0)
				&& (oriLeft != 0 || disX >= 0)) {
			oriLeft = (int) (oriLeft + disX);
			oriBottom = (int) (oriBottom + disY);
			if (oriLeft < 0) {
				oriLeft = 0;
			}
			if (oriRight - oriLeft < min_w_h) {
				oriLeft = oriRight - min_w_h;
			}
			if (oriBottom > maxHeight) {
				oriBottom = maxHeight;
			}
			if (oriBottom - oriTop < min_w_h) {
				oriBottom = oriTop + min_w_h;
			}
		}
	}

	/**
	 * 右上角缩放
	 * 
	 * @param disX
	 *            x坐标拖动偏移量
	 * @param disY
	 *            y坐标拖动偏移量
	 */
	private void rightTop(float disX, float disY) {
		// The right edge is clamped to maxWidth and the top to 0, and the minimum size is enforced
		// by moving the right edge out or the top edge up.
		if ((oriTop != 0 || disY >= 0) && (oriRight != maxWidth || disX <= 0)) {
			oriRight = (int) (oriRight + disX);
			oriTop = (int) (oriTop + disY);
			if (oriRight > maxWidth) {
				oriRight = maxWidth;
			}
			if (oriRight - oriLeft < min_w_h) {
				oriRight = oriLeft + min_w_h;
			}
			if (oriTop < 0) {
				oriTop = 0;
			}
			if (oriBottom - oriTop < min_w_h) {
				oriTop = oriBottom - min_w_h;
			}
		}
	}

	/**
	 * 右下角缩放
	 * 
	 * @param disX
	 *            x坐标拖动偏移量
	 * @param disY
	 *            y坐标拖动偏移量
	 */

	private void rightBottom(float disX, float disY) {
		// Both moving edges are clamped to the max limits, then pushed back out to keep min_w_h
		// from the fixed left and top edges.
		if ((oriBottom != maxHeight || disY <= 0)
				&& (oriRight != maxWidth || disX <= 0)) {
			oriRight = (int) (oriRight + disX);
			oriBottom = (int) (oriBottom + disY);
			if (oriRight > maxWidth) {
				oriRight = maxWidth;
			}
			if (oriRight - oriLeft < min_w_h) {
				oriRight = oriLeft + min_w_h;
			}
			if (oriBottom > maxHeight) {
				oriBottom = maxHeight;
			}
			if (oriBottom - oriTop < min_w_h) {
				oriBottom = oriTop + min_w_h;
			}
		}
	}

	/**
	 * Uses view-local x and y, with right minus left and bottom minus top as the view's size. The
	 * zone is a quarter of the width, used on both axes, and corners are tested first so they win
	 * over edges. In a 400 by 400 view the zone is 100, so a touch at (50, 380) gives LEFT_BOTTOM.
	 */
	protected int getDirection(View v, int x, int y) {
		touchArea = getWidth() / 4;
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();
		if (x < touchArea && y < touchArea) {
			return LEFT_TOP;
		}
		if (y < touchArea && right - left - x < touchArea) {
			return RIGHT_TOP;
		}
		if (x < touchArea && bottom - top - y < touchArea) {
			return LEFT_BOTTOM;
		}
		if (right - left - x < touchArea && bottom - top - y < touchArea) {
			return RIGHT_BOTTOM;
		}
		if (x < touchArea) {
			return LEFT;
		}
		if (y < touchArea) {
			return TOP;
		}
		if (right - left - x < touchArea) {
			return RIGHT;
		}
		if (bottom - top - y < touchArea) {
			return BOTTOM;
		}
		return CENTER;
	}

	/**
	 * The popup is built once and reused, and its flip button's clicks go to onClick.
	 */
	private void showImagePopupWindow(View view) {
		if (pop == null) {
			View popView = inflater.inflate(R.layout.view_pop_mi_option, null);
			pop = new PopupWindow(popView, Common.dip2px(context, 52),
					Common.dip2px(context, 40));
			pop.setOutsideTouchable(true);
			popView.findViewById(R.id.miFlip).setOnClickListener(this);
		}
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(view, Gravity.NO_GRAVITY,
					(oriRight + oriLeft - Common.dip2px(context, 52)) / 2,
					oriTop + AREA);
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles mirroring and redraws; the frame and currentAngle are unchanged.
		switch (v.getId()) {
		case R.id.miFlip:
			if (flip) {
				flip = false;
			} else {
				flip = true;
			}
			invalidate();
			break;

		}
	}

	/**
	 * Renders the drawable into a new ARGB_8888 bitmap on every call, sized to the view minus
	 * AREA; a 400 by 400 view gives 360 by 360, which onDraw places at offset 20. Returns null
	 * when there is no drawable or a dimension is zero or less.
	 */
	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		Bitmap bitmap = null;
		final int width = getWidth() - AREA;
		final int height = getHeight() - AREA;

		if (drawable != null && width > 0 && height > 0) {
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			bitmap = Bitmap.createBitmap(width, height, conf); // this creates a
																// MUTABLE
																// bitmap
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Builds the drawing cache while lockImage is true so that onDraw leaves out the frame and
	 * handles, then restores the previous lock state.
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

	@Override
	public void setMinimumHeight(int minHeight) {
		super.setMinimumHeight(minHeight);
	}

	@Override
	public void setMinimumWidth(int minWidth) {
		super.setMinimumWidth(minWidth);
	}

	/**
	 * Locking or unlocking also hides any showing popup.
	 */
	public void setLockImage(boolean lockImage) {
		this.lockImage = lockImage;
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		invalidate();
	}

	/**
	 * Optional; when it is set, onTouch stops this scroll view from intercepting the gesture.
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * faceId is only stored and returned here.
	 */
	public int getFaceId() {
		return faceId;
	}

	public void setFaceId(int faceId) {
		this.faceId = faceId;
	}
}
