/*
 * Shows the view's drawable inset by a padding margin, optionally mirrored and rotated about the
 * view centre, and, when unlocked, draws a red frame with corner handles over it. onTouch records
 * where a gesture starts and picks a zone with getTouchZone, then handleTouchAction moves the
 * view, resizes it or rotates the image, writing the result into the bound fields. Those bounds
 * are applied with layout and reapplied in onLayout through setFrame. A short tap unlocks the
 * view, toggles a popup whose mirror button flips the image, and calls the TextEditorHost
 * callback; getDrawingBimap captures the view without the frame.
 */
package com.belvarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

public class CropImageView extends ImageView implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Zone codes returned by getTouchZone; a zone of 0 matches none of them, so a move then does
	 * nothing.
	 */
	private static final int TOP_EDGE = 21;
	private static final int LEFT_EDGE = 22;
	private static final int BOTTOM_EDGE = 23;
	private static final int RIGHT_EDGE = 24;
	private static final int TOP_LEFT = 17;
	private static final int TOP_RIGHT = 18;
	private static final int BOTTOM_LEFT = 19;
	private static final int BOTTOM_RIGHT = 20;
	private static final int CENTER = 25;
	/**
	 * Margin in pixels around the image: the bitmap is drawn 20 px in from each side and getBitmap
	 * sizes it to the view size minus 40.
	 */
	private static final int PADDING = 40;

	/** The minimum size of the box **/
	private int minSize = 100;

	/**
	 * While true the frame is not drawn and onTouch forces zone 0, so drags do nothing, but a tap
	 * still unlocks the view because the ACTION_UP branch ignores the zone.
	 */
	private boolean locked = true;
	private boolean savedLock;
	/**
	 * View-local position of the last processed touch point, used as the first point for
	 * computeAngle and reset after each move.
	 */
	private float downY;
	private float downX;
	/**
	 * Screen position of the previous event, so each move yields a delta since the last one rather
	 * than since the press.
	 */
	protected int lastRawX;
	protected int lastRawY;
	/**
	 * Upper limits for the right and bottom bounds; initSize sets both to the screen width, giving
	 * a square area.
	 */
	protected int maxWidth;
	protected int maxHeight;
	protected Paint paint = new Paint();
	private LayoutInflater inflater;
	private Context context;
	private int edgeSize = 50;
	/**
	 * Frame the view should occupy in its parent; move and resize edit these, and onLayout applies
	 * them.
	 */
	private int boundLeft;
	private int boundRight;
	private int boundTop;
	private int boundBottom;
	private PopupWindow popup;
	private boolean mirrored;
	/**
	 * Accumulated image rotation in degrees, passed to canvas.rotate in onDraw.
	 */
	private int rotation;
	private int rotationDelta;
	private int zone;
	/**
	 * Press position in screen coordinates, compared with the release position to tell a tap from
	 * a drag.
	 */
	private int startRawX;
	private int startRawY;
	private ScrollView parentScroll;
	private TextEditorHost listener;
	private String listenerTag;
	private int faceId;

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initSize();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initSize();
	}

	public CropImageView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initSize();
	}
	
	protected void initSize() {
		maxWidth = getResources().getDisplayMetrics().widthPixels;
		maxHeight = maxWidth;
	}

	@Override
	public void setMaxWidth(int max) {
		maxWidth = max;
	}

	@Override
	public void setMaxHeight(int max) {
		maxHeight = max;
	}

	public void setCallback(TextEditorHost listener, String tag) {
		this.listener = listener;
		this.listenerTag = tag;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		// Integer division happens before the float conversion, so an odd width gives a centre
		// rounded down.
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		Bitmap img = getBitmap();
		if (img != null) {
			// Mirroring and rotation are undone with restoreToCount, so the frame drawn afterwards
			// stays upright and unflipped.
			int saved = canvas.save();
			// Only one 360 step per frame is removed; a larger value still draws correctly because
			// rotation is periodic.
			if (rotation >= 360) {
				rotation -= 360;
			} else if (rotation <= -360) {
				rotation += 360;
			}
			if (mirrored) {
				// Translating by the width and then scaling x by -1 flips the image about the
				// vertical centre line; because the rotation is applied inside this flipped space,
				// the touch handlers negate rotationDelta when mirrored.
				canvas.translate(getWidth(), 0);
				canvas.scale(-1, 1);
			}
			canvas.rotate(rotation, centerX, centerY);
			canvas.drawBitmap(img, PADDING / 2, PADDING / 2, paint);
			canvas.restoreToCount(saved);
		}
		if (!locked) {
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3);
			paint.setStyle(Style.STROKE);
			canvas.drawRect(PADDING / 2, PADDING / 2, getWidth() - PADDING / 2,
					getHeight() - PADDING / 2, paint);
			// Each corner handle is an outlined circle of radius 12 with a filled circle of radius
			// 8 inside it.
			canvas.drawCircle(PADDING / 2, PADDING / 2, PADDING * 0.3f, paint);
			canvas.drawCircle(PADDING / 2, getHeight() - PADDING / 2,
					PADDING * 0.3f, paint);
			canvas.drawCircle(getWidth() - PADDING / 2, PADDING / 2,
					PADDING * 0.3f, paint);
			canvas.drawCircle(getWidth() - PADDING / 2, getHeight()
					- PADDING / 2, PADDING * 0.3f, paint);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(PADDING / 2, PADDING / 2, PADDING * 0.2f, paint);
			canvas.drawCircle(PADDING / 2, getHeight() - PADDING / 2,
					PADDING * 0.2f, paint);
			canvas.drawCircle(getWidth() - PADDING / 2, PADDING / 2,
					PADDING * 0.2f, paint);
			canvas.drawCircle(getWidth() - PADDING / 2, getHeight()
					- PADDING / 2, PADDING * 0.2f, paint);
			paint.setStyle(Style.STROKE);
			// The square runs from (width-40, 2) to (width-2, 40), and a -90 sweep from 0 draws
			// the quarter arc from the 3 o'clock to the 12 o'clock point in the top-right corner.
			RectF rec = new RectF(getWidth() - PADDING, PADDING / 20 , getWidth()
					- PADDING / 20, PADDING);
			canvas.drawArc(rec, 0, -90, false, paint);
		}
	}
	
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		AppLog.i("onTouch", "imageview.onTouch.action="+action+";lockImage="+locked);
		
		// While a finger is down the scroll parent is told not to intercept, so drags move this
		// view instead of scrolling; release hands control back.
		if (parentScroll != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				parentScroll.requestDisallowInterceptTouchEvent(false);
			} else {
				parentScroll.requestDisallowInterceptTouchEvent(true);
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			this.startRawX = (int) event.getRawX();
			this.startRawY = (int) event.getRawY();
			this.downX = event.getX();
			this.downY = event.getY();
			// Bounds start from the view's current layout, so every gesture edits its real
			// position.
			boundLeft = v.getLeft();
			boundRight = v.getRight();
			boundTop = v.getTop();
			boundBottom = v.getBottom();
			lastRawY = (int) event.getRawY();
			lastRawX = (int) event.getRawX();
			zone = getTouchZone(v, (int) event.getX(), (int) event.getY());
		}
		if (locked) {
			zone = 0;
		}
		handleTouchAction(v, event, action);
		invalidate();
		// Returning false lets the event also reach the view's own touch handling.
		return false;
	}

	protected void handleTouchAction(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Total movement since the press; for example, a press at (100,200) and release at
			// (108,195) gives 8 and -5, both within 10, so it counts as a tap.
			int dx = (int) event.getRawX() - startRawX;
			int dy = (int) event.getRawY() - startRawY;
			if (Math.abs(dx) <= 10 && Math.abs(dy) <= 10) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				} else {
					//显示调整编辑框
					showPopup(this);
				}
				locked = false;
				listener.onTextEdited(listenerTag);
			}
			zone = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement since the previous event, not since the press.
			dx = (int) event.getRawX() - lastRawX;
			dy = (int) event.getRawY() - lastRawY;
			switch (zone) {
			case RIGHT_EDGE:
				break;
			case LEFT_EDGE:
				break;
			case TOP_EDGE:
				break;
			case BOTTOM_EDGE:
				break;
			case TOP_LEFT:
				// Moving along the corner's diagonal resizes; dx is passed for both sides so width
				// and height change by the same amount. Moving across the diagonal rotates
				// instead, with the sign picked by direction because computeAngle returns only an
				// unsigned angle.
				if ((dx > 0 && dy > 0) || (dx < 0 && dy < 0)) {
					resizeTopLeft(dx, dx);
				} else if (dx > 0 && dy < 0) {
					rotationDelta = computeAngle(downX, downY, event.getX(),
							event.getY(), (getWidth()) / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				} else if (dx < 0 && dy > 0) {
					rotationDelta = -computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				}
				break;
			case TOP_RIGHT:
				if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0)) {
					// Right moves by -dy and top by dy, so dragging up by 5 grows both width and
					// height by 5.
					resizeTopRight(-dy, dy);
				} else if (dx > 0 && dy > 0) {
					rotationDelta = computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				} else if (dx < 0 && dy < 0) {
					rotationDelta = -computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				}
				break;
			case BOTTOM_LEFT:
				if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0)) {
					// Left moves by dx and bottom by -dx, so dragging left by 5 grows both width
					// and height by 5.
					resizeBottomLeft(dx, -dx);
				} else if (dx < 0 && dy < 0) {
					rotationDelta = computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				} else if (dx > 0 && dy > 0) {
					rotationDelta = -computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				}
				break;
			case BOTTOM_RIGHT:
				if ((dx > 0 && dy > 0) || (dx < 0 && dy < 0)) {
					resizeBottomRight(dx, dx);
				} else if (dx < 0 && dy > 0) {
					rotationDelta = computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				} else if (dx > 0 && dy < 0) {
					rotationDelta = -computeAngle(downX, downY, event.getX(),
							event.getY(), getWidth() / 2, getHeight() / 2);
					if (mirrored) {
						rotationDelta = -rotationDelta;
					}
					rotation += rotationDelta;
				}
				break;
			case CENTER:
				moveView(v, dx, dy);
				break;
			}
			// Applies the edited bounds immediately; onLayout will keep applying them on later
			// layout passes.
			v.layout(boundLeft, boundTop, boundRight, boundBottom);
			if (popup != null && popup.isShowing()) {
				// Keeps the 52 dp popup centred horizontally over the bounds and 40 px below their
				// top, the same place showPopup uses.
				popup.update(
						(boundRight + boundLeft - Common.dip2px(context, 52.0f)) / 2,
						boundTop + PADDING, -1, -1);
			}
			// Rebasing both the raw and local positions makes the next delta and angle
			// incremental.
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			downX = event.getX();
			downY = event.getY();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int lef, int tp, int rgt, int btm) {
		// While all four bounds are zero the parent's placement is kept; otherwise the dragged
		// frame overrides it, so a relayout does not snap the view back.
		if (boundLeft != 0 || boundRight != 0 || boundTop != 0 || boundBottom != 0) {
			setFrame(boundLeft, boundTop, boundRight, boundBottom);
		}
		super.onLayout(changed, lef, tp, rgt, btm);
	}

	/**
	 * Shifts the frame by the delta, then clamps it into 0..maxWidth by 0..maxHeight while keeping
	 * its size; for example, left 10 with dx -30 becomes left 0 with right equal to the width.
	 */
	private void moveView(View v, int dx, int dy) {
		int left = v.getLeft() + dx;
		int top = v.getTop() + dy;
		int rgt = v.getRight() + dx;
		int btm = v.getBottom() + dy;
		if (left < 0) {
			left = 0;
			rgt = v.getWidth();
		}
		if (rgt > maxWidth) {
			rgt = maxWidth;
			left = rgt - v.getWidth();
		}
		if (top < 0) {
			top = 0;
			btm = v.getHeight();
		}
		if (btm > maxHeight) {
			btm = maxHeight;
			top = btm - v.getHeight();
		}
		boundLeft = left;
		boundRight = rgt;
		boundTop = top;
		boundBottom = btm;
	}

	private void resizeTopLeft(float dx, float dy) {
		// Already at the edge and pushing outward means no change; otherwise the sides are moved,
		// clamped at 0, then pushed back to keep 100 px. For example, bottom 300 with a new top of
		// 250 sets top to 200.
		if (boundTop == 0 && dy < 0 || boundLeft == 0 && dx < 0) {
			return;
		}
		boundTop += dy;
		boundLeft += dx;
		if (boundTop < 0) {
			boundTop = 0;
		}
		if (boundLeft < 0) {
			boundLeft = 0;
		}
		if (boundBottom - boundTop < minSize) {
			boundTop = boundBottom - minSize;
		}
		if (boundRight - boundLeft < minSize) {
			boundLeft = boundRight - minSize;
		}
	}

	/**
	 * Same scheme as resizeTopLeft, but the bottom is capped at maxHeight and pushed down to keep
	 * at least minSize.
	 */
	private void resizeBottomLeft(float dx, float dy) {
		if (boundBottom == maxHeight && dy > 0 || boundLeft == 0 && dx < 0) {
			return;
		}
		boundLeft += dx;
		boundBottom += dy;
		if (boundLeft < 0) {
			boundLeft = 0;
		}
		if (boundRight - boundLeft < minSize) {
			boundLeft = boundRight - minSize;
		}
		if (boundBottom > maxHeight) {
			boundBottom = maxHeight;
		}
		if (boundBottom - boundTop < minSize) {
			boundBottom = boundTop + minSize;
		}
	}

	/**
	 * Right is capped at maxWidth and top at 0, and each is pushed back to keep at least minSize.
	 */
	private void resizeTopRight(float dx, float dy) {
		if (boundTop == 0 && dy < 0 || boundRight == maxWidth && dx > 0) {
			return;
		}
		boundRight += dx;
		boundTop += dy;
		if (boundRight > maxWidth) {
			boundRight = maxWidth;
		}
		if (boundRight - boundLeft < minSize) {
			boundRight = boundLeft + minSize;
		}
		if (boundTop < 0) {
			boundTop = 0;
		}
		if (boundBottom - boundTop < minSize) {
			boundTop = boundBottom - minSize;
		}
	}

	/**
	 * Both moving sides are capped at the max limits, then grown back if the frame falls below
	 * minSize.
	 */
	private void resizeBottomRight(float dx, float dy) {
		if (boundBottom == maxHeight && dy > 0 || boundRight == maxWidth && dx > 0) {
			return;
		}
		boundRight += dx;
		boundBottom += dy;
		if (boundRight > maxWidth) {
			boundRight = maxWidth;
		}
		if (boundRight - boundLeft < minSize) {
			boundRight = boundLeft + minSize;
		}
		if (boundBottom > maxHeight) {
			boundBottom = maxHeight;
		}
		if (boundBottom - boundTop < minSize) {
			boundBottom = boundTop + minSize;
		}
	}

	/**
	 * Uses the law of cosines on the triangle formed by the two points and the centre to get the
	 * angle between them, truncated to whole degrees. For example, with centre (100,100), first
	 * (200,100) and second (100,200), the cosine is 0 and the result is 90. If a point is on the
	 * centre the cosine is NaN, and casting NaN to int yields 0.
	 */
	private int computeAngle(float firstX, float firstY, float secondX,
			float secondY, float centerX, float centerY) {
		double c = Math.sqrt((firstX - secondX) * (firstX - secondX)
				+ (firstY - secondY) * (firstY - secondY));
		double a = Math.sqrt((centerX - secondX) * (centerX - secondX)
				+ (centerY - secondY) * (centerY - secondY));
		double b = Math.sqrt((firstX - centerX) * (firstX - centerX)
				+ (firstY - centerY) * (firstY - centerY));
		double acos = (a * a + b * b - c * c) / (2 * a * b);
		int angle = (int) (Math.acos(acos) * 180 / Math.PI);
		return angle;
	}

	protected int getTouchZone(View v, int x, int y) {
		// Corner and edge bands are a quarter of the width on both axes; for example, at width 400
		// a touch at (350,30) is within 100 of the right and top, so it is TOP_RIGHT. Corners are
		// tested first, so they win over edges.
		edgeSize = getWidth() / 4;
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();
		if (x < edgeSize && y < edgeSize) {
			return TOP_LEFT;
		}
		if (y < edgeSize && right - left - x < edgeSize) {
			return TOP_RIGHT;
		}
		if (x < edgeSize && bottom - top - y < edgeSize) {
			return BOTTOM_LEFT;
		}
		if (right - left - x < edgeSize && bottom - top - y < edgeSize) {
			return BOTTOM_RIGHT;
		}
		if (x < edgeSize) {
			return LEFT_EDGE;
		}
		if (y < edgeSize) {
			return TOP_EDGE;
		}
		if (right - left - x < edgeSize) {
			return RIGHT_EDGE;
		}
		if (bottom - top - y < edgeSize) {
			return BOTTOM_EDGE;
		}
		return CENTER;
	}

	/**
	 * The popup is built once, 52 by 40 dp, with its mirror button routed to onClick; later calls
	 * only toggle it.
	 */
	private void showPopup(View anchor) {
		if (popup == null) {
			View popupView = inflater.inflate(R.layout.window_option, null);
			popup = new PopupWindow(popupView, Common.dip2px(context, 52.0f),
					Common.dip2px(context, 40.0f));
		    popup.setOutsideTouchable(true);
			popupView.findViewById(R.id.iv_mirror).setOnClickListener(this);
		}
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
					(boundRight + boundLeft - Common.dip2px(context, 52.0f)) / 2,
					boundTop + PADDING);
		}
	}

	@Override
	public void onClick(View v) {
		// The mirror button flips the mirrored flag and redraws the view.
		switch (v.getId()) {
		case R.id.iv_mirror:
			if (mirrored) {
				mirrored = false;
			} else {
				mirrored = true;
			}
			invalidate();
			break;
		}
	}

	/**
	 * Renders the drawable scaled to the inner area into a new ARGB bitmap on every call, which
	 * happens on each onDraw; it returns null when there is no drawable or the view is 40 px or
	 * less in either direction.
	 */
	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();

		int width = getWidth()-PADDING;
		int height = getHeight()-PADDING;

		Bitmap mBitmap = null;
		if (drawable != null && width > 0 && height > 0) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return mBitmap;
	}
	
	/**
	 * Locks the view only while the drawing cache is built, so the capture has no frame or
	 * handles, then restores the previous lock state; the returned bitmap is the view's own cache.
	 */
	public Bitmap getDrawingBimap(){
		savedLock = locked;
		if(!locked){
			locked=true;
		}
		buildDrawingCache();
		Bitmap bitmap = getDrawingCache();
		locked = savedLock;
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
	 * Locking also hides the popup, and the redraw adds or removes the frame.
	 */
	public void setLockImage(boolean lock) {
		locked = lock;
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		invalidate();
	}

	/**
	 * Lets onTouch stop this scroll view from taking over drags.
	 */
	public void setScrollView(ScrollView scroll) {
		parentScroll = scroll;
	}
	
	public int getFaceId() {
		return faceId;
	}

	public void setFaceId(int faceId) {
		this.faceId = faceId;
	}
	
}
