/*
 * An EditText that the user can tap to select, then move or resize by dragging, kept inside a
 * square area as wide as the display. onDraw paints the text vertically centered inside a 20px
 * margin and, while unlocked, a red frame with corner handles. onTouch records the bounds at
 * ACTION_DOWN and picks a drag zone with getDirection. The edge handlers then rewrite the ori*
 * bounds on each ACTION_MOVE, and onLayout reapplies them so later layout passes keep the dragged
 * frame. A tap with no movement unlocks the view, toggles an edit/delete popup and reports to the
 * activity. init must be called before the first tap.
 */
package com.cyvatro.android.views;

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
import com.cyvatro.android.ui.MakerInterfaceActivity;
import com.belsavio.expression.R;
import com.cyvatro.android.utils.GeneralTools;

public class DragScaleEditText extends EditText implements View.OnTouchListener,View.OnClickListener{
	/**
	 * Limits for moving and resizing; initMaxW_H sets both to the display width, e.g. a
	 * 1080px-wide display gives a 1080x1080 area.
	 */
	protected int maxWidth ;
	protected int maxHeight ;
	
	/**
	 * Raw coordinates of the previous event. Each ACTION_MOVE applies only the step since then.
	 */
	protected int lastY;
	protected int lastX;
	
	protected Paint paint = new Paint();
	/**
	 * Working bounds in the parent. ACTION_DOWN copies them from the view, the drag handlers
	 * change them, and layout/onLayout apply them. All four being zero means no drag has happened
	 * yet.
	 */
	private int oriLeft;
	private int oriRight;
	private int oriTop;
	private int oriBottom;
	
	/**
	 * One of the zone constants below. 0 matches no case, so ACTION_MOVE changes nothing.
	 */
	private int dragDirection;
	
	/**
	 * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private int moveY;
	private int moveX;
	
	private static final int LEFT_TOP = 17;
	private static final int RIGHT_TOP = 18;
	private static final int LEFT_BOTTOM = 19;
	private static final int RIGHT_BOTTOM = 20;
	private static final int TOP = 21;
	private static final int LEFT = 22;
	private static final int BOTTOM = 23;
	private static final int RIGHT = 24;
	private static final int CENTER = 25;
	
	private static final int AREA = 40;
	private static final int TOUCH_AREA = 50; //边界处可拖动的触摸区域，50px
	
	private PopupWindow pop;
	private LayoutInflater inflater;
	private Context context;
	
	private ScrollView scrollView;
	
	/**
	 * Starts locked: no frame is drawn and drags are ignored until a tap unlocks it.
	 */
	private boolean lockImage = true;
	private MakerInterfaceActivity activity;
	private String type;
	
	public DragScaleEditText(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}
	public DragScaleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}
	public DragScaleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setOnTouchListener(this);
		initMaxW_H();
	}
	
	
	protected void initMaxW_H() {
		maxWidth = getResources().getDisplayMetrics().widthPixels;
		maxHeight = maxWidth;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int px = 20;//边距
		// With px 20, the outline circles have radius 12 and the filled ones radius 8, all
		// centered on the frame corners.
		int oriCirR = px - 8;
		int cirR = px - 12;
        
        Paint p = getPaint();
        TextPaint tp = new TextPaint(p);
        tp.setColor(getCurrentTextColor());
        canvas.save();
		// Wraps the text to the view width minus both margins, e.g. a 300px-wide view wraps at
		// 260px.
		StaticLayout layout = new StaticLayout(getText(),tp,getWidth() - 2*px,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
		// Centers the text block vertically, e.g. a 300px-tall view with 100px of text is shifted
		// down 100px.
		canvas.translate(px, (getHeight() - layout.getHeight()) / 2 );
		layout.draw(canvas);
		canvas.restore();
		
		if(!lockImage){
			paint.setColor(Color.RED);
	        paint.setStrokeWidth(3);
	        paint.setStyle(Paint.Style.STROKE);
	        canvas.drawRect(px,px,getWidth() - px, getHeight() - px, paint);
		
        	canvas.drawCircle(px, px, oriCirR, paint);
        	canvas.drawCircle(px, getHeight() - px, oriCirR, paint);
        	canvas.drawCircle(getWidth() - px, px, oriCirR, paint);
        	canvas.drawCircle(getWidth() - px, getHeight()- px, oriCirR, paint);
        
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(px, px, cirR, paint);
        	canvas.drawCircle(px, getHeight() - px, cirR, paint);
        	canvas.drawCircle(getWidth() - px, px, cirR, paint);
        	canvas.drawCircle(getWidth() - px, getHeight()- px, cirR, paint);
    	}
	}
@Override
public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		
		// Keeps an enclosing ScrollView from taking over the gesture until the finger lifts.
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
        	oriLeft = v.getLeft();
            oriRight = v.getRight();
            oriTop = v.getTop();
            oriBottom = v.getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            // Uses view-local x/y, unlike the raw coordinates above, because the zones are
            // measured from the view's own edges.
            dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
        }
        
        // When locked, the direction is cleared so ACTION_MOVE falls to default, but ACTION_UP
        // still runs the tap check.
        if(lockImage){
        	dragDirection = 0;
        }
        delDrag(v, event, action);
        invalidate();
		// Returning false lets the EditText's own touch handling run as well.
		return false;
	}

	protected void delDrag(View v, MotionEvent event, int action) {
		switch (action) {
        case MotionEvent.ACTION_UP:
        	// A tap requires exactly zero raw displacement. Any 1px movement counts as a drag and
        	// skips the popup.
        	int iX = (int)event.getRawX() - moveX;
        	int iY = (int)event.getRawY() - moveY;
        	if(iX == 0 && iY == 0){//弹出气泡
        		if(pop != null && pop.isShowing()){
        			pop.dismiss();
        		}else{
        			showImagePopupWindow(DragScaleEditText.this);
        		}
        		// Unlocks and notifies the activity set by init. That field is dereferenced here,
        		// so init must come first.
        		lockImage = false;
    			activity.callbackLockImage(type);
        	}
        	dragDirection = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            int dragOffsetX = (int) event.getRawX() - lastX;//移动的X方向偏移量
            int dragOffsetY = (int) event.getRawY() - lastY;//移动的Y方向偏移量

            switch (dragDirection) {
	            case LEFT:
	                left(v, dragOffsetX);
	                break;
	            case RIGHT:
	                right(v, dragOffsetX);
	                break;
	            case BOTTOM:
	                bottom(v, dragOffsetY);
	                break;
	            case TOP:
	                top(v, dragOffsetY);
	                break;
	            case CENTER:
	                center(v, dragOffsetX, dragOffsetY);
	                break;
                // Corner zones resize two edges in the same step.
                case LEFT_TOP:
	                left(v,dragOffsetX);
	                top(v,dragOffsetY);
	                break;
                case LEFT_BOTTOM:
	                left(v,dragOffsetX);
	                bottom(v,dragOffsetY);
	                break;
                case RIGHT_TOP:
	                right(v,dragOffsetX);
	                top(v,dragOffsetY);
	                break;
                case RIGHT_BOTTOM:
	                right(v,dragOffsetX);
	                bottom(v,dragOffsetY);
	                break;
		            default:
		                break;
            }
            // Applies the updated bounds. For a zone that matched no case, this re-lays the view
            // at the bounds from ACTION_DOWN.
            v.layout(oriLeft, oriTop, oriRight, oriBottom);
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            break;
        default:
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
			// Forces the dragged frame over whatever the parent passed in, so a relayout does not
			// snap the view back. The all-zero check skips this before any drag.
			if (oriLeft != 0 || oriRight != 0 || oriTop != 0 || oriBottom != 0) {
		        this.setFrame(oriLeft, oriTop, oriRight, oriBottom);
		    }
		super.onLayout(changed, left, top, right, bottom);
		if(pop != null && pop.isShowing()){
			// Keeps the popup centered over the view and 40px below its top. E.g. if dip2px(100)
			// returns 300, a view spanning 100–500 puts the popup at x=(600−300)/2=150.
			pop.update(((oriRight + oriLeft) - GeneralTools.dip2px(context, 100)) / 2, oriTop + AREA, -1, -1);
		}
	}
    /**
     * Shifts all four edges by the same step and then clamps to the area without changing the
     * size. E.g. left 10 moved by −30 becomes 0, and right becomes 0 + width.
     */
    private void center(View v, int dragOffsetX, int dragOffsetY) {
        //以当前左上角的坐标为基础
    	int centerLeft = v.getLeft() + dragOffsetX;
        int centerTop = v.getTop() + dragOffsetY;
        int centerRight = v.getRight() + dragOffsetX;
        int centerBottom = v.getBottom() + dragOffsetY;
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
            centerBottom = centerTop + v.getHeight();
        }

        if (centerBottom > maxHeight) {
            centerBottom = maxHeight;
            centerTop = centerBottom - v.getHeight();
        }
        oriLeft = centerLeft;
        oriRight = centerRight;
        oriTop = centerTop;
        oriBottom = centerBottom;
    }

    private void top(View v, int dragOffsetY) {
    	//限制缩小的最小高度，不小于 200px 或文字高度
    	Paint p = getPaint();
        TextPaint tp = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(),tp,getWidth() - AREA,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
        // Text height plus 40px of margins, but never below 200, e.g. 180px of text gives 220 and
        // 100px gives 200.
        int minHeight = layout.getHeight() + AREA > 200 ? layout.getHeight() + AREA : 200;
		// The top edge is clamped at 0 first, and the minimum-height rule runs last so it wins
		// over that clamp.
		oriTop = oriTop + dragOffsetY;
		if (oriTop < 0) {
			oriTop = 0;
		}
		if (oriBottom - oriTop < minHeight) {
			oriTop = oriBottom - minHeight;
		}
    }

    private void bottom(View v, int dragOffsetY) {
    	Paint p = getPaint();
        TextPaint tp = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(),tp,getWidth() - AREA,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
        int minHeight = layout.getHeight() + AREA > 200 ? layout.getHeight() + AREA : 200;
		oriBottom = oriBottom + dragOffsetY;
		if (oriBottom > maxHeight) {
			oriBottom = maxHeight;
		}

		// Mirror of top(): the bottom edge is clamped to maxHeight, then pushed down to keep the
		// minimum height.
		if (oriBottom - oriTop < minHeight) {
			oriBottom = oriTop + minHeight;
		}
    }

    private void right(View v, int dragOffsetX) {
    	Paint p = getPaint();
        TextPaint tp = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(),tp,getWidth() - AREA,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
        // Layout.getWidth returns the wrap width passed in (getWidth()−40), so the second test
        // always holds. The minimum becomes the current width once the text height plus one line
        // of room reaches the view height plus 40. E.g. in a 300x200 view, 3 lines of 40px:
        // 160·4/3=213 < 240 gives 200. With 4 lines: 200·5/4=250 ≥ 240 gives 300, blocking any
        // narrowing.
        int minWidth =((layout.getHeight() + AREA) * (layout.getLineCount() + 1) / layout.getLineCount()) >= getHeight() + AREA && layout.getWidth() >= getWidth() - AREA ? layout.getWidth() + AREA : 200;
		oriRight = oriRight + dragOffsetX;
		if (oriRight > maxWidth) {
			oriRight = maxWidth;
		}
		// The minimum width runs after the maxWidth clamp and takes precedence over it.
		if (oriRight - oriLeft < minWidth) {
			oriRight = oriLeft + minWidth;
		}
    }

    private void left(View v, int dragOffsetX) {
		Paint p = getPaint();
        TextPaint tp = new TextPaint(p);
        StaticLayout layout = new StaticLayout(getText(),tp,getWidth() - AREA,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
        // Same minimum-width rule as right(), but it moves the left edge and clamps it at 0.
        int minWidth =((layout.getHeight() + AREA) * (layout.getLineCount() + 1) / layout.getLineCount()) >= getHeight() + AREA && layout.getWidth() >= getWidth() - AREA ? layout.getWidth() + AREA : 200;
		oriLeft = oriLeft + dragOffsetX;
		if (oriLeft < 0) {
			oriLeft = 0;
		}
		if (oriRight - oriLeft < minWidth) {
			oriLeft = oriRight - minWidth;
		}
    }

	/**
	 * Corners are tested before edges, so where two 50px bands overlap the corner wins. E.g. a
	 * 300px-wide view touched at x=270, y=10 gives 300−270=30<50 and y<50, so RIGHT_TOP. Anything
	 * outside all bands is CENTER, a move.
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
	 * Creates the popup once and reuses it, with this view handling both buttons. Each call
	 * toggles it between shown and dismissed.
	 */
	private void showImagePopupWindow(View view){
		if(pop == null){
			View popView = inflater.inflate(R.layout.edit_text_popup_window, null);
			// Popup size is 100x40 dp. The same 100dp width is used when centering it in onLayout.
			pop = new PopupWindow(popView, GeneralTools.dip2px(context, 100), GeneralTools.dip2px(context, 40));
			pop.setOutsideTouchable(true);
			popView.findViewById(R.id.bj_image_edit).setOnClickListener(this);
			popView.findViewById(R.id.delete_text_edit).setOnClickListener(this);
		}
		if(pop.isShowing()){
			pop.dismiss();
		}else{
			pop.showAtLocation(view, Gravity.NO_GRAVITY, ((oriRight + oriLeft) - GeneralTools.dip2px(context, 100)) / 2 , oriTop + AREA);
		}
	}
	/**
	 * Edit launches FaceMakerTextEditActivity with request code 1001 through the init activity,
	 * passing the current text, color and the shared static text size. Delete resets all three and
	 * hides the view.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bj_image_edit:
			//编辑文字
			Intent intent = new Intent(context,FaceMakerTextEditActivity.class);
			intent.putExtra("text", getText().toString());
			intent.putExtra("textColor", getCurrentTextColor());
			intent.putExtra("textSize", FaceMakerActivity.textSize);
			activity.startActivityForResult(intent, 1001);
			break;
		case R.id.delete_text_edit:
			//删除文字
			if(pop != null && pop.isShowing()){
				pop.dismiss();
			}
			lockImage = true;
			// Clearing the text also fires onTextChanged, which hides and locks the view again.
			setText("");
			setTextColor(Color.parseColor("#000000"));
			FaceMakerActivity.textSize = 20;
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Forces the locked state while the drawing cache is built, so onDraw leaves out the frame and
	 * handles. The previous state is restored afterward.
	 */
	public Bitmap getDrawingBimap(){
		isImageLocked = lockImage;
		if(lockImage == false){
			lockImage = true;
		}
		buildDrawingCache();
		Bitmap btm = getDrawingCache();
		lockImage = isImageLocked;
		return btm;
	}
	/**
	 * Holds the lock state from before the capture in getDrawingBimap.
	 */
	private boolean isImageLocked;
	
	/**
	 * Must be called before any tap or edit, since both use the activity stored here.
	 */
	public void init(MakerInterfaceActivity activity,String type){
		this.activity = activity;
		this.type = type;
	}
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Text that is empty after trimming hides the view, locks it and closes the popup, so
		// whitespace counts as deleted.
		if("".equals(text.toString().trim())){
			setVisibility(View.GONE);
			lockImage = true;
			if(pop != null && pop.isShowing()){
				pop.dismiss();
			}
		}else{
        	// Non-empty text keeps the view at least 200x200, matching the 200px floor in the
        	// resize handlers.
        	setMinimumWidth(200);
        	setMinimumHeight(200);
		}
	}
	
	/**
	 * Also closes the popup and redraws, so the frame appears or disappears at once.
	 */
	public void setLockImage(boolean lockImage) {
		this.lockImage = lockImage;
		if(pop != null && pop.isShowing()){
			pop.dismiss();
		}
		invalidate();
	}
	/**
	 * Optional. When set, onTouch blocks this ScrollView from intercepting touches until
	 * ACTION_UP.
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
