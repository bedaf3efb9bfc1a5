/*
 * A text box that draws its own wrapped, vertically centred text and, while unlocked, a red frame
 * with corner knobs that lets the user drag it around or resize it from any edge or corner.
 * onTouch records where a gesture starts and picks a handle with hitTestHandle, then
 * dispatchTouchAction turns raw pointer deltas into new values for the left/top/right/bottom
 * fields and lays the view out there. onLayout reapplies those fields so a later parent layout
 * keeps the dragged position. A tap with no movement toggles a small edit/delete popup, unlocks
 * the box and reports the tag to the host, so bindHost must be called before the first tap.
 */
package com.belvarel;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.belsavio.expression.R;
import com.cyvatro.android.ui.FaceMakerActivity;
import com.cyvatro.android.ui.FaceMakerTextEditActivity;
import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;

public class ResizableEditText extends EditText implements OnClickListener, OnTouchListener {

	/**
	 * Handle codes returned by hitTestHandle and switched on during a drag; an activeHandle of 0
	 * matches none of them, so the box stays put.
	 */
	private static final int HANDLE_TOP = 21;
	private static final int HANDLE_LEFT = 22;
	private static final int HANDLE_BOTTOM = 23;
	private static final int HANDLE_RIGHT = 24;
	private static final int HANDLE_TOP_LEFT = 17;
	private static final int HANDLE_TOP_RIGHT = 18;
	private static final int HANDLE_BOTTOM_LEFT = 19;
	private static final int HANDLE_BOTTOM_RIGHT = 20;
	private static final int HANDLE_MOVE = 25;

	/**
	 * Width in pixels of the touch band along each edge that selects a resize handle; the frame is
	 * drawn 20 px in from each side (50 - 30).
	 */
	private static final int EDGE_THRESHOLD = 50;

	/**
	 * Lower bound for the height, and the usual lower bound for the width, when resizing.
	 */
	private static final int MIN_SIZE = 200;

	/**
	 * Total horizontal inset for the text: it wraps at width - 40 and is drawn 20 px in from the
	 * left.
	 */
	private static final int PADDING = 40;

	protected int screenWidth;

	/**
	 * Set equal to the screen width in initBounds, so moves and resizes are limited to a square as
	 * tall as the screen is wide.
	 */
	protected int screenBottom;

	/**
	 * Raw pointer position of the previous event; each move applies only the change since then.
	 */
	protected int lastRawY;
	
	protected int lastRawX;
	
	private PopupWindow menuPopup;

	protected Paint paint = new Paint();

	private Context context;

	private LayoutInflater inflater;

	private int activeHandle;

	/**
	 * While true, no frame is drawn and drags leave the box where it is.
	 */
	private boolean locked = true;

	private boolean savedLockState;

	/**
	 * Cached frame in parent coordinates; while all four are zero, onLayout keeps the parent's
	 * placement.
	 */
	private int left;

	private int right;

	private int top;

	private int bottom;

	private TextEditorHost host;

	private String tag;

	private ScrollView scrollParent;

	private int downRawX;

	private int downRawY;

   

    public ResizableEditText(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.setOnTouchListener(this);
        initBounds();
    }

    public ResizableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.setOnTouchListener(this);
        initBounds();
    }

    public ResizableEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.setOnTouchListener(this);
        initBounds();
    }

	protected void initBounds() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenBottom = screenWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Text is laid out and drawn here without calling super.onDraw, so the widget's own text
		// drawing does not run.
		TextPaint paint = getPaint();
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setColor(getCurrentTextColor());
		canvas.save();
		StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth()
				- PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// Centres the text block vertically, for example a 300 px tall view with 100 px of text is
		// shifted 100 px down and 20 px right.
		canvas.translate(PADDING / 2, (getHeight() - layout.getHeight()) / 2);
		layout.draw(canvas);
		canvas.restore();
		if (!locked) {
			this.paint.setColor(Color.RED);

			this.paint.setStrokeWidth(3F);
			this.paint.setStyle(Paint.Style.STROKE);
			// Frame from (20, 20) to (width - 20, height - 20), with a 12 px ring and an 8 px
			// filled dot at each corner.
			canvas.drawRect(EDGE_THRESHOLD - 30, EDGE_THRESHOLD - 30,
					getWidth() - EDGE_THRESHOLD + 30, getHeight()
							- EDGE_THRESHOLD + 30, this.paint);
			canvas.drawCircle(EDGE_THRESHOLD - 30, EDGE_THRESHOLD - 30, 12,
					this.paint);
			canvas.drawCircle(EDGE_THRESHOLD - 30, getHeight()
					- EDGE_THRESHOLD + 30, 12, this.paint);
			canvas.drawCircle(getWidth() - EDGE_THRESHOLD + 30,
					EDGE_THRESHOLD - 30, 12, this.paint);
			canvas.drawCircle(getWidth() - EDGE_THRESHOLD + 30, getHeight()
					- EDGE_THRESHOLD + 30, 12, this.paint);

			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(EDGE_THRESHOLD - 30, EDGE_THRESHOLD - 30, 8,
					this.paint);
			canvas.drawCircle(EDGE_THRESHOLD - 30, getHeight()
					- EDGE_THRESHOLD + 30, 8, this.paint);
			canvas.drawCircle(getWidth() - EDGE_THRESHOLD + 30,
					EDGE_THRESHOLD - 30, 8, this.paint);
			canvas.drawCircle(getWidth() - EDGE_THRESHOLD + 30, getHeight()
					- EDGE_THRESHOLD + 30, 8, this.paint);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		// Stops the ScrollView from taking over the gesture until the finger lifts.
		if (scrollParent != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollParent.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollParent.requestDisallowInterceptTouchEvent(true);
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();

			left = v.getLeft();
			right = v.getRight();
			top = v.getTop();
			bottom = v.getBottom();

			lastRawY = (int) event.getRawY();
			lastRawX = (int) event.getRawX();

			// getX and getY are relative to this view, which is what hitTestHandle compares
			// against its edges.
			activeHandle = hitTestHandle(v, (int) event.getX(),
					(int) event.getY());
		}

		// While locked no handle is active, so a move lands in the default case and the cached
		// frame is laid out unchanged.
		if (locked) {
			activeHandle = 0;
		}

		dispatchTouchAction(v, event, action);
		invalidate();
		return false;
	}

	protected void dispatchTouchAction(View v, MotionEvent event, int action) {
		int deltaY, deltaX;
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Movement is measured from the down position, and only an exact zero in both
			// directions counts as a tap.
			int moveX = (int) event.getRawX() - downRawX;
			int moveY = (int) event.getRawY() - downRawY;
			// A tap without movement toggles the menu and unlocks editing
			if (moveX == 0 && moveY == 0) {
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					toggleMenu(this);
				}
				locked = false;
				host.onTextEdited(tag);
			}
			activeHandle = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the previous event, and lastRawX and lastRawY are updated
			// after layout, so each step adds only its own change.
			deltaX = (int) event.getRawX() - lastRawX;
			deltaY = (int) event.getRawY() - lastRawY;
			switch (activeHandle) {

			case HANDLE_MOVE: {
				moveBox(v, deltaX, deltaY);
				break;
			}

			case HANDLE_TOP_LEFT: {
				resizeLeft(v, deltaX);
				resizeTop(v, deltaY);
				break;
			}

			case HANDLE_TOP_RIGHT: {
				resizeRight(v, deltaX);
				resizeTop(v, deltaY);
				break;
			}

			case HANDLE_BOTTOM_LEFT: {
				resizeLeft(v, deltaX);
				resizeBottom(v, deltaY);
				break;
			}
			case HANDLE_BOTTOM_RIGHT: {
				resizeRight(v, deltaX);
				resizeBottom(v, deltaY);
				break;
			}
			case HANDLE_TOP: {
				resizeTop(v, deltaY);
				break;
			}
			case HANDLE_RIGHT: {
				resizeRight(v, deltaX);
				break;
			}
			case HANDLE_BOTTOM: {
				resizeBottom(v, deltaY);
				break;
			}
			case HANDLE_LEFT: {
				resizeLeft(v, deltaX);
				break;
			}
			default: {
				break;
			}
			}
			// Applies the new frame right away instead of waiting for a layout pass.
			v.layout(left, top, right, bottom);
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Once a drag has set the frame, it replaces the position the parent passed in.
		if (this.left != 0 || this.right != 0 || this.top != 0
				|| this.bottom != 0) {
			setFrame(this.left, this.top, this.right, this.bottom);
		}
		super.onLayout(changed, left, top, right, bottom);
		if (menuPopup != null && menuPopup.isShowing()) {
			// Keeps the 100 dp popup centred over the box and 40 px below its top while it moves.
			menuPopup.update((this.right + this.left - Common.dip2px(context, 100))/ 2, this.top + PADDING, -1, -1);
		}
	}

	/**
	 * Shifts the whole box without changing its size; an edge that crosses a limit is pinned and
	 * the opposite edge follows, for example width 300 with left at -15 gives left 0 and right
	 * 300.
	 */
	private void moveBox(View v, int deltaX, int deltaY) {
		int left = v.getLeft() + deltaX;
		int top = v.getTop() + deltaY;
		int right = v.getRight() + deltaX;
		int bottom = v.getBottom() + deltaY;
		if (left < 0) {
			left = 0;
			right = v.getWidth();
		}
		if (right > screenWidth) {
			right = screenWidth;
			left = right - v.getWidth();
		}
		if (top < 0) {
			top = 0;
			bottom = v.getHeight();
		}
		if (bottom > screenBottom) {
			bottom = screenBottom;
			top = bottom - v.getHeight();
		}
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	private void resizeTop(View v, int deltaY) {
		TextPaint paint = getPaint();
		TextPaint textPaint = new TextPaint(paint);

		StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth()
				- PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// Height never drops below the wrapped text plus padding, or 200, whichever is larger; 250
		// px of text gives 290.
		int minHeight = layout.getHeight() + PADDING > MIN_SIZE ? layout
				.getHeight() + PADDING : MIN_SIZE;
		top = top + deltaY;
		if (top < 0)
			top = 0;

		// This check runs after the zero clamp, so the minimum height takes precedence over it.
		if ((bottom - top) < minHeight) {
			top = bottom - minHeight;
		}
	}

	private void resizeBottom(View v, int deltaY) {
		TextPaint paint = getPaint();
		TextPaint textPaint = new TextPaint(paint);

		StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth()
				- PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		int minHeight = layout.getHeight() + PADDING > MIN_SIZE ? layout
				.getHeight() + PADDING : MIN_SIZE;
		bottom = bottom + deltaY;
		if (bottom > screenBottom)
			bottom = screenBottom;

		// A bottom edge dragged above top + minHeight is pushed back down.
		if ((bottom - top) < minHeight) {
			bottom = top + minHeight;
		}
	}

	private void resizeRight(View v, int deltaX) {
		TextPaint paint = getPaint();
		TextPaint textPaint = new TextPaint(paint);

		StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth()
				- PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// Keep the box wide enough for the text once it fills the box
		int minWidth = (layout.getHeight() + PADDING)
				* (layout.getLineCount() + 1) / layout.getLineCount() >= getHeight() + PADDING
				&& layout.getWidth() >= getWidth() - PADDING ? layout.getWidth()
				+ PADDING : MIN_SIZE;
		// StaticLayout.getWidth returns the width it was built with, getWidth() - 40, so minWidth
		// is the current width when the text fills the height and 200 otherwise; three 40 px lines
		// give (120 + 40) * 4 / 3 = 213, which reaches a 170 px view's 210 and freezes the width,
		// but not a 300 px view's 340.
		right = right + deltaX;
		if (right > screenWidth) {
			right = screenWidth;
		}

		if ((right - left) < minWidth) {
			right = left + minWidth;
		}
	}

	private void resizeLeft(View v, int deltaX) {
		TextPaint paint = getPaint();
		TextPaint textPaint = new TextPaint(paint);

		StaticLayout layout = new StaticLayout(getText(), textPaint, getWidth()
				- PADDING, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// Keep the box wide enough for the text once it fills the box
		int minWidth = (layout.getHeight() + PADDING)
				* (layout.getLineCount() + 1) / layout.getLineCount() >= getHeight() + PADDING
				&& layout.getWidth() >= getWidth() - PADDING ? layout.getWidth()
				+ PADDING : MIN_SIZE;
		// Left edge moves with the finger, stops at 0, then is pushed back so the width stays at
		// least minWidth.
		left = left + deltaX;
		if (left < 0) {
			left = 0;
		}

		if ((right - left) < minWidth) {
			left = right - minWidth;
		}
	}

	/**
	 * x and y are view-local; corners are tested before single edges, so in a 300 px wide box a
	 * touch at (270, 10) is within 50 of the right and top and returns HANDLE_TOP_RIGHT.
	 */
	protected int hitTestHandle(View v, int x, int y) {
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();
		if (x < EDGE_THRESHOLD && y < EDGE_THRESHOLD) {
			return HANDLE_TOP_LEFT;
		} else if (y < EDGE_THRESHOLD && right - left - x < EDGE_THRESHOLD) {
			return HANDLE_TOP_RIGHT;
		} else if (x < EDGE_THRESHOLD
				&& ((bottom - top - y) < EDGE_THRESHOLD)) {
			return HANDLE_BOTTOM_LEFT;
		} else if (((right - left) - x < EDGE_THRESHOLD)
				&& ((bottom - top) - y < EDGE_THRESHOLD)) {
			return HANDLE_BOTTOM_RIGHT;
		} else if (x < EDGE_THRESHOLD) {
			return HANDLE_LEFT;
		} else if (y < EDGE_THRESHOLD) {
			return HANDLE_TOP;
		} else if ((right - left) - x < EDGE_THRESHOLD) {
			return HANDLE_RIGHT;
		} else if ((bottom - top) - y < EDGE_THRESHOLD) {
			return HANDLE_BOTTOM;
		} else
			return HANDLE_MOVE;
	}

	/**
	 * The popup is built once, 100 by 40 dp, with both buttons routed to onClick; later calls only
	 * show or hide it.
	 */
	private void toggleMenu(View v) {
		if (menuPopup == null) {
			View popupContentView = inflater
					.inflate(R.layout.item_popup, null);
			menuPopup = new PopupWindow(popupContentView,
					Common.dip2px(context, 100), Common.dip2px(context, 40));
			menuPopup.setOutsideTouchable(true);
			popupContentView.findViewById(R.id.btn_edittext).setOnClickListener(this);
			popupContentView.findViewById(R.id.btn_delete).setOnClickListener(this);
		}
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			menuPopup
					.showAtLocation(
							v,
							Gravity.NO_GRAVITY,
							(this.right + this.left - Common.dip2px(context, 100)) / 2, top + PADDING);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_edittext: {

			// The editor gets the current text, colour and the shared text size, and its result
			// comes back to the host under request code 1001.
			Intent intent = new Intent(context, FaceMakerTextEditActivity.class);
			intent.putExtra("text", getText().toString());
			intent.putExtra("textColor", getCurrentTextColor());
			intent.putExtra("textSize", FaceMakerActivity.textSize);
			host.startActivityForResult(intent, 1001);

			break;
		}
		case R.id.btn_delete: {

			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			// Clearing the text also calls onTextChanged, which hides and locks the box; the
			// shared text size goes back to 20.
			locked = true;
			setText("");
			setTextColor(Color.parseColor("#000000"));
			FaceMakerActivity.textSize = 20f;
			setVisibility(View.GONE);
			break;
		}
		}
	}

	public Bitmap getDrawingBimap() {
		// Hide the selection frame while the drawing cache is built
		savedLockState = locked;
		if (!locked) {
			locked = true;
		}
		this.buildDrawingCache();
		Bitmap bmp = this.getDrawingCache();
		locked = savedLockState;
		return bmp;
	}

	public void bindHost(TextEditorHost host, String tag) {
		this.host = host;
		this.tag = tag;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		AppLog.v("pull", "onTextChanged");
		// Text that is empty after trimming hides the box, locks it and closes the popup; any
		// other text sets a 200 by 200 minimum size.
		if ("".equals(text.toString().trim())) {
			setVisibility(View.GONE);
			locked = true;
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
		} else {
			setMinimumWidth(MIN_SIZE);
			setMinimumHeight(MIN_SIZE);
		}
	}

	/**
	 * True hides the frame and closes the popup; false shows the frame on the next redraw.
	 */
	public void setLockImage(boolean lockImage) {
		this.locked = lockImage;
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		invalidate();
	}

	/**
	 * The ScrollView set here is the one told not to intercept touches during a drag.
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollParent = scrollView;
	}
}
