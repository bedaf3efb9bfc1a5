/*
 * An ImageView that lets the user move, resize and rotate its image by touch, and can mirror it.
 * On ACTION_DOWN, onTouch records the view's frame and picks the touched region. delDrag turns
 * each ACTION_MOVE into either a new frame (held in oriLeft/oriTop/oriRight/oriBottom and applied
 * with layout) or a change to currentAngle. onLayout reapplies that frame so later layout passes
 * keep the moved bounds. A short tap toggles a popup whose button flips the image, unlocks the
 * view and reports to the activity; lockImage controls both the red handles drawn in onDraw and
 * whether drags have any effect.
 */
package com.cyvatro.android.views;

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

import com.cyvatro.android.ui.MakerInterfaceActivity;
import com.belsavio.expression.R;
import com.cyvatro.android.utils.GeneralTools;

public class DragScaleImageView extends ImageView implements View.OnTouchListener,
		View.OnClickListener {
	private static final int AREA = 40;
	/**
	 * Region codes returned by getDirection and held in dragDirection; delDrag acts only on the
	 * four corners and CENTER, so touches on TOP, LEFT, BOTTOM or RIGHT move nothing.
	 */
	private static final int LEFT_TOP = 17;
	private static final int RIGHT_TOP = 18;
	private static final int LEFT_BOTTOM = 19;
	private static final int RIGHT_BOTTOM = 20;
	private static final int TOP = 21;
	private static final int LEFT = 22;
	private static final int BOTTOM = 23;
	private static final int RIGHT = 24;
	private static final int CENTER = 25;
	/**
	 * The resize helpers keep both the width and the height at least this many pixels.
	 */
	private int min_w_h = 100;// Imageview最小宽度
	/**
	 * getDirection overwrites this with a quarter of the view width on every ACTION_DOWN.
	 */
	private int touchArea = 50;// 触点所在部位的判定值
	protected Paint paint = new Paint();
	private int faceId;
	private int dragDirection;// 拉动方向 0=无，其余取值为 LEFT_TOP 至 CENTER
	/**
	 * Raw screen coordinates of the previous event; each ACTION_MOVE measures its delta from
	 * these.
	 */
	protected int lastX;// 最后的移动坐标
	protected int lastY;
	/**
	 * Raw coordinates at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private int moveX; //移动开始时的坐标
	private int moveY;
	/**
	 * Frame in the parent's coordinates, rewritten by the drag helpers and applied by layout.
	 * While all four are zero, onLayout leaves the parent's layout alone.
	 */
	private int oriLeft;// 默认图层宽高经纬
	private int oriRight;
	private int oriTop;
	private int oriBottom;
	/**
	 * Starts locked, so drags do nothing until a tap unlocks the view.
	 */
	private boolean lockImage = true;
	private boolean isImageLocked;
	private boolean flip; //是否镜像
	private String type; // 表情类型
	/**
	 * Bounds for moving and resizing. initMaxW_H defaults them to a square as wide as the screen.
	 */
	protected int maxWidth; // 有效的窗口显示
	protected int maxHeight;
	/**
	 * Accumulated rotation in degrees; onDraw wraps it by one turn.
	 */
	private int currentAngle; //当前角度
	private int rotateAngle; //旋转角度    
	/**
	 * View-local coordinates of the previous event, used by computeCurrentAngle.
	 */
	private float lastRX, lastRY; //移动中的触点， 用于计算坐标点
	private LayoutInflater inflater;
	private PopupWindow pop;
	private Context context;
	private MakerInterfaceActivity activity;
	private ScrollView scrollView;
	

	public DragScaleImageView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}
	
	public DragScaleImageView(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}
	
	protected void initMaxW_H() {
		this.maxWidth = getResources().getDisplayMetrics().widthPixels;
		this.maxHeight = maxWidth;
	}
	
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * Call this before the first tap, because ACTION_UP calls activity.callbackLockImage(type).
	 */
	public void init(MakerInterfaceActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 20 px inset on each side matches the 40 subtracted in getBitmap, so the bitmap
		// exactly fills the inner rectangle. The handles sit on its corners.
		int padding = 20;
		int radiusS = padding - 8;
		int radiusF = padding - 12;
		paint.setAntiAlias(true);
		float cX = getWidth() / 2;
		float cY = getHeight() / 2;
		// getBitmap renders a fresh bitmap on every frame.
		final Bitmap mManualThumb = getBitmap();
		if (mManualThumb != null) {
			int saveCount = canvas.save();
			// Only one turn is removed. For example, 370 becomes 10 and -365 becomes -5.
			if (currentAngle >= 360) {
				currentAngle = currentAngle - 360;
			} else if (currentAngle <= -360) {
				currentAngle = currentAngle + 360;
			}

			// The translate followed by scale(-1, 1) mirrors the canvas about its vertical centre.
			// Rotation is applied in this mirrored space, which is why delDrag negates rotateAngle
			// when flip is set.
			if (flip) {
				canvas.translate(getWidth(), 0);
				canvas.scale(-1.0f, 1.0f);
			}
			canvas.rotate(currentAngle, cX, cY);
			canvas.drawBitmap(mManualThumb, padding, padding, paint);
			// Restore before drawing the frame, so the handles are neither mirrored nor rotated.
			canvas.restoreToCount(saveCount);
		}
		
		if (!lockImage) {
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3.0f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(padding, padding, getWidth() - padding,  getHeight() - padding, paint);
			canvas.drawCircle(padding, padding, radiusS, paint);
			canvas.drawCircle(padding, getHeight() - padding, radiusS, paint);
			canvas.drawCircle(getWidth() - padding, padding, radiusS, paint);
			canvas.drawCircle(getWidth() - padding, getHeight() - padding, radiusS, paint);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(padding, padding, radiusF, paint);
			canvas.drawCircle(padding, getHeight() - padding, radiusF, paint);
			canvas.drawCircle(getWidth() - padding, padding, radiusF, paint);
			canvas.drawCircle(getWidth() - padding, getHeight() - padding, radiusF, paint);

			paint.setStyle(Paint.Style.STROKE);
			RectF rect = new RectF(getWidth() - 40, 2, getWidth() - 2, 40);
			canvas.drawArc(rect, 0, -90, false, paint);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// While the finger is down, the scroll view is told not to intercept, so the drag moves
		// the image instead of scrolling. ACTION_UP releases this.
		if (scrollView != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			moveX = (int)event.getRawX();
			moveY = (int)event.getRawY();
			lastRX = event.getX();
			lastRY = event.getY();
			// The frame snapshot is the starting point for every helper during this gesture.
			oriLeft = v.getLeft();
			oriRight = v.getRight();
			oriTop = v.getTop();
			oriBottom = v.getBottom();
			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			dragDirection = getDirection(v, (int) event.getX(),(int) event.getY());
		}
		// A locked view gets direction 0, which matches no case in delDrag. layout still runs with
		// the unchanged snapshot, and tap detection on ACTION_UP still works.
		if (lockImage) {
			dragDirection = 0;
		}
		delDrag(v, event, action);
		invalidate();
		// Returning false lets the event continue on to the view's own onTouchEvent.
		return false;
	}

	protected void delDrag(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates are used so that the view moving under the finger does not distort
			// the delta.
			int dragX = (int) event.getRawX() - lastX;
			int dragY = (int) event.getRawY() - lastY;
			switch (dragDirection) {
			// A drag along the corner's own diagonal resizes, and a drag across it rotates. The
			// unsigned angle takes its sign from the quadrant. Both edges move by dragX: for dx=5,
			// dy=7, leftTop(5,5) moves the left and top edges in by 5.
			case LEFT_TOP:
				if ((dragX > 0 && dragY > 0) || (dragX < 0 && dragY < 0)) {
					leftTop(dragX, dragX);
				} else if (dragX > 0 && dragY < 0) {
					rotateAngle = computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (dragX < 0 && dragY > 0) {
					rotateAngle = -computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case RIGHT_TOP:
				if ((dragX > 0 && dragY < 0) || (dragX < 0 && dragY > 0)) {
					// Both edges move by dragY: for dragY=-6, the right edge moves out by 6 and
					// the top edge moves up by 6.
					rightTop(-dragY, dragY);
				} else if (dragX > 0 && dragY > 0) {
					rotateAngle = computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (dragX < 0 && dragY < 0) {
					rotateAngle = -computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case LEFT_BOTTOM:
				if ((dragX > 0 && dragY < 0) || (dragX < 0 && dragY > 0)) {
					leftBottom(dragX, -dragX);
				} else if (dragX < 0 && dragY < 0) {
					rotateAngle = computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (dragX > 0 && dragY > 0) {
					rotateAngle = -computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case RIGHT_BOTTOM:
				if ((dragX > 0 && dragY > 0) || (dragX < 0 && dragY < 0)) {
					rightBottom(dragX, dragX);
				} else if (dragX < 0 && dragY > 0) {
					rotateAngle = computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				} else if (dragX > 0 && dragY < 0) {
					rotateAngle = -computeCurrentAngle(lastRX, lastRY, event.getX(), event.getY(), getWidth() / 2,getHeight() / 2);
					if (flip) {
						rotateAngle = -rotateAngle;
					}
					currentAngle += rotateAngle;
				}
				break;
			case CENTER:
				center(v, dragX, dragY);
				break;
			}
			// Applies the frame on every move, even when no helper changed it.
			v.layout(oriLeft, oriTop, oriRight, oriBottom); 
			if (pop != null && pop.isShowing()) {
				// Keeps the 52dp popup centred horizontally over the view, 40 px below its top.
				pop.update((oriRight + oriLeft - GeneralTools.dip2px(context, 52))/2, oriTop + 40, -1, -1);
			}
			// Previous positions are updated only after the frame is applied, so the next delta is
			// relative to this event.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			lastRX = event.getX();
			lastRY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int dX = (int)event.getRawX() - moveX;
			int dY = (int)event.getRawY() - moveY;
			// 移动距离很小时视为点击
			if (Math.abs(dX) <= 10 && Math.abs(dY) <= 10) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				} else {
					showImagePopupWindow(this);
				}
				// A tap unlocks the view whether the popup was shown or dismissed; relocking
				// happens only through setLockImage.
				lockImage = false;
				activity.callbackLockImage(type);
			}
			dragDirection = 0;
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		// Without this, a parent layout pass would put the view back at its original place after
		// it was dragged.
		if (oriLeft != 0 || oriRight != 0 || oriTop != 0 || oriBottom != 0) {
			setFrame(oriLeft, oriTop, oriRight, oriBottom);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Moves the frame by the delta, then pushes it back inside [0, maxWidth] × [0, maxHeight]
	 * while keeping its size. For example, left -15 with width 200 becomes left 0, right 200.
	 */
	private void center(View v, int dragX, int dragY) {
		int centerLeft = v.getLeft() + dragX;
		int centerTop = v.getTop() + dragY;
		int centerRight = v.getRight() + dragX;
		int centerButtom = v.getBottom() + dragY;
		if (centerLeft < 0) {
			centerLeft = 0;
			centerRight = centerLeft + v.getWidth();
		}
		if (centerRight > maxWidth) {
			centerRight = maxWidth;
			centerLeft = centerRight - v.getWidth();
		}
		if (centerTop < 0) {
			centerTop = 0;
			centerButtom = centerTop + v.getHeight();
		}
		if (centerButtom > maxHeight) {
			centerButtom = maxHeight;
			centerTop = centerButtom - v.getHeight();
		}
		oriLeft = centerLeft;
		oriRight = centerRight;
		oriTop = centerTop;
		oriBottom = centerButtom;
	}

	private void leftTop(float w, float h) {
		// A drag outward on an edge already at its bound is ignored. Otherwise the edges move
		// (float deltas are truncated by the compound assignment), are clamped at 0, and the
		// dragged edge is pulled back to keep the minimum size. For example, right 300 and left
		// 250 gives left 200.
		if (oriTop == 0 && h < 0) {
			return;
		}
		if (oriLeft == 0 && w < 0) {
			return;
		}
		oriTop += h;
		oriLeft += w;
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

	private void leftBottom(float w, float h) {
		// Same pattern as leftTop, with the bottom edge capped at maxHeight.
		if (oriBottom == maxHeight && h > 0) {// 已到底部时不再向下拉伸
			return;
		}
		if (oriLeft == 0 && w < 0) {
			return;
		}// 已到左边时不再向左拉伸
		oriLeft += w;
		oriBottom += h;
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

	private void rightTop(float w, float h) {
		// Same pattern, with the right edge capped at maxWidth and the top at 0.
		if (oriTop == 0 && h < 0) {
			return;
		}
		if (oriRight == maxWidth && w > 0) {
			return;
		}
		oriRight += w;
		oriTop += h;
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

	private void rightBottom(float w, float h) {
		// Same pattern, capping the right edge at maxWidth and the bottom at maxHeight.
		if (oriBottom == maxHeight && h > 0) {
			return;
		}
		if (oriRight == maxWidth && w > 0) {
			return;
		}
		oriRight += w;
		oriBottom += h;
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

	// 余弦定理求两触点相对中心点的夹角（度）
	private int computeCurrentAngle(float x0,float y0, float x1, float y1,float cx,  float cy) {
		// a is the distance between the two touches, and b and c are their distances from the
		// centre. Example: centre (50,50), previous (100,50), current (50,100) gives a≈70.7,
		// b=c=50, B=0, so 90°. The result is truncated and always lies in 0..180. A touch at the
		// centre makes B NaN, and the int cast returns 0.
		double a = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
		double b = Math.sqrt((cx - x1) * (cx - x1) + (cy - y1) * (cy - y1));
		double c = Math.sqrt((x0 - cx) * (x0 - cx) + (y0 - cy) * (y0 - cy));
		double B = ((b * b + c * c - a * a) / (2 * b * c));
		double A = Math.acos(B);
		return (int) (180 * A / Math.PI);
	}

	protected int getDirection(View v, int x, int y) {
		// x and y are view-local. Corners are tested before edges, so a corner wins. With width
		// 200, touchArea is 50, and a touch at (180,20) gives RIGHT_TOP. The same width-based band
		// is also used vertically.
		touchArea = getWidth()/4;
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

	private void showImagePopupWindow(final View parent) {
		// The popup is built once and reused. Later calls only toggle whether it is showing.
		if (pop == null) {
			View popView = inflater.inflate(R.layout.face_maker_image_pop_menu,null);
			pop = new PopupWindow(popView, GeneralTools.dip2px(context, 52),GeneralTools.dip2px(context, 40));
			pop.setOutsideTouchable(true);
			popView.findViewById(R.id.rotate_btn).setOnClickListener(this);
		}
		if (pop.isShowing()) {
			pop.dismiss();
		} else { 
			pop.showAtLocation(parent, Gravity.NO_GRAVITY,(oriRight + oriLeft - GeneralTools.dip2px(context, 52))/2, oriTop + 40);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate_btn:
			// Only toggles mirroring; the popup stays open.
			if (flip) {
				flip = false;
			} else {
				flip = true;
			}
			invalidate();
			break;
		}
	}

	private Bitmap getBitmap() {
		Bitmap bitmap = null;
		Drawable drawable = getDrawable();
		// The drawable is stretched to the view size minus the 40 px padding. The result is null
		// when there is no drawable or either size is zero or less.
		int viewWidth = getWidth() - AREA;
		int viewHeight = getHeight() - AREA;
		if (drawable != null && viewWidth > 0 && viewHeight > 0) {
			bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, viewWidth, viewHeight);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public Bitmap getDrawingBimap() {
		// Locks temporarily so that the onDraw run by buildDrawingCache leaves out the handles,
		// then restores the previous lock state.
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

	public void setLockImage(boolean lockImage) {
		// Changing the lock also closes the popup and redraws, so the handles appear or disappear
		// at once.
		this.lockImage = lockImage;
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		invalidate();
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public int getFaceId() {
		return faceId;
	}

	public void setFaceId(int faceId) {
		this.faceId = faceId;
	}
}
