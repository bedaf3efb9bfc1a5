/*
 * A TextView that draws its text wrapped inside an inset box and, while unlocked, lets the user
 * move it or resize it by its edges and corners within a square as wide as the screen. onTouch
 * takes a snapshot of the current frame into the ori fields and picks a drag direction from where
 * the finger lands. delDrag then changes those fields on each move and lays the view out there,
 * and onLayout applies the same frame again so later layout passes keep it. A tap with no movement
 * unlocks the view, toggles a small edit/delete popup and notifies the activity given to init.
 * getDrawingBimap renders the view with the guides hidden.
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
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvatro.android.ui.FaceMakerActivity;
import com.cyvatro.android.ui.FaceMakerTextEditActivity;
import com.cyvatro.android.ui.MakerInterfaceActivity;
import com.belsavio.expression.R;
import com.cyvatro.android.utils.GeneralTools;

public class DragScaleTextView extends TextView implements View.OnTouchListener,View.OnClickListener{
	
	
	/**
	 * Minimum width and height in pixels for resizing; top and bottom raise the height limit to
	 * fit the wrapped text.
	 */
	private static final int MIN_W_H=200;
	/**
	 * Direction codes returned by getDirection; 0 matches no case in delDrag, so nothing is
	 * resized or moved.
	 */
	private static final int TOP=21;
	private static final int BOTTOM=23;
	private static final int RIGHT=24;
	private static final int LEFT=22;
	private static final int CENTER=25;
	
	private static final int LEFT_TOP=17;
	private static final int RIGHT_TOP=18;
	private static final int LEFT_BOTTOM=19;
	private static final int RIGHT_BOTTOM=20;
	
	/**
	 * Total inset: text and guides sit AREA/2 from each edge, and text wraps at getWidth()-AREA.
	 */
	private static final int AREA=40;
	/**
	 * Width in pixels of the band along each edge that selects a resize instead of a move.
	 */
	private static final int TOUCH_AREA=50;
	
	/**
	 * Raw screen position at ACTION_DOWN, compared at ACTION_UP to detect a tap.
	 */
	private int moveX,moveY;
	
	/**
	 * Raw position of the previous event, so each move applies only the change since that event.
	 */
	protected int lastX, lastY;

	/**
	 * Frame in parent coordinates that drags build up; while all four are zero, onLayout leaves
	 * layout to the parent.
	 */
	private int oriLeft;

	private int oriRight;

	private int oriTop;

	private int oriBottom;

	private int dragDirection;

	protected Paint paint=new Paint();
	
	protected int maxWidth;
	protected int maxHeight;
	
	private MakerInterfaceActivity activity;
	private PopupWindow pop;
	/**
	 * While true the guides are hidden and every drag direction is forced to 0.
	 */
	private boolean lockImage=true;
	private ScrollView scrollView;
	private LayoutInflater inflater;
	private Context context;
	private String type;

	
	public DragScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater=LayoutInflater.from(context);
		this.context=context;
		setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater=LayoutInflater.from(context);
		this.context=context;
		setOnTouchListener(this);
		initMaxW_H();
	}

	public DragScaleTextView(Context context) {
		super(context);
		inflater=LayoutInflater.from(context);
		this.context=context;
		setOnTouchListener(this);
		initMaxW_H();
	}
	
	//拖动范围：以屏幕宽度为边长的正方形
	protected void initMaxW_H() {
		// A screen 1080 pixels wide gives maxWidth = maxHeight = 1080.
		int w=this.getResources().getDisplayMetrics().widthPixels;
		this.maxWidth=w;
		this.maxHeight=w;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With AREA 40, x = 20, the outer corner circles have radius 12 and the filled ones radius
		// 8.
		int x=AREA/2;
		int r1=x-8;
		int r2=x-12;
		
		Paint p=getPaint();
		TextPaint tp=new TextPaint(p);
		tp.setColor(this.getCurrentTextColor());
		canvas.save();
		StaticLayout staticLayout=new StaticLayout(this.getText(), tp, this.getWidth()-AREA, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
		// Centres the text vertically, e.g. a view 300 high with 100 of text is shifted down by
		// 100.
		canvas.translate(x, (this.getHeight()-staticLayout.getHeight())/2);
		staticLayout.draw(canvas);
		tp.setStyle(Paint.Style.STROKE);
		tp.setStrokeWidth(1);
		int color=tp.getColor();
		tp.setColor(Color.WHITE);
		tp.setColor(color);
		
		canvas.restore();
		
		if(!lockImage){
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			//边框参考线
			canvas.drawRect(x,x,this.getWidth()-x, this.getHeight()-x, paint);
			
			//四个角
			canvas.drawCircle(x, x, r1, paint);
			canvas.drawCircle(x, this.getHeight()-x, r1, paint);
			canvas.drawCircle(this.getWidth()-x, x, r1, paint);
			canvas.drawCircle(this.getWidth()-x, this.getHeight()-x, r1, paint);
			
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x, x, r2, paint);
			canvas.drawCircle(x, this.getHeight()-x,r2, paint);
			canvas.drawCircle(this.getWidth()-x, x, r2, paint);
			canvas.drawCircle(this.getWidth()-x, this.getHeight()-x, r2, paint);
			
		}
	}

	/**
	 * Holds the lock state while getDrawingBimap forces a lock.
	 */
	private boolean isImageLocked;
	
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		
		// Keeps a parent ScrollView from taking the gesture while the finger is down, and lets it
		// scroll again on release.
		if(scrollView!=null){
			if(event.getAction() == MotionEvent.ACTION_UP){
				scrollView.requestDisallowInterceptTouchEvent(false);
			}else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
		}
		
		if( action == MotionEvent.ACTION_DOWN) {
			moveX=(int)event.getRawX();
			moveY=(int)event.getRawY();
            // Moves and resizes start from the frame as it is at touch down.
            oriLeft = v.getLeft();

            oriRight = v.getRight();

            oriTop = v.getTop();

            oriBottom = v.getBottom();

            lastY = (int) event.getRawY();

            lastX = (int) event.getRawX();

            // getDirection is given view-local coordinates, so the bands are measured from the
            // view's own edges.
            dragDirection=getDirection(v, (int)event.getX(),(int)event.getY());
            
        }
		if(this.lockImage){
			this.dragDirection=0;
		}
		this.delDrag(v, event, action);
		this.invalidate();
		// Returning false lets the TextView's own touch handling still receive the event.
		return false;
	}

	protected void delDrag(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			int dxM=(int)event.getRawX()-moveX;
			int dyM=(int)event.getRawY()-moveY;
			// Only an exact zero movement counts as a tap; the callback needs init to have set
			// activity.
			if(dxM==0&&dyM==0){
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}else{
					this.showImagePopupWindow(this);
				}
				this.lockImage=false;
				this.activity.callbackLockImage(this.type);
			}
			dragDirection=0;
			break;
		case MotionEvent.ACTION_MOVE:
			
			int dx = (int) event.getRawX() - lastX;

            int dy = (int) event.getRawY() - lastY;

            // Corner cases call one horizontal and one vertical helper, and each clamps its own
            // edge.
            switch (dragDirection) {

            case LEFT:

                this.left(v, dx);

                break;

            case RIGHT:

                this.right(v, dx);

                break;

            case BOTTOM:

                this.bottom(v, dy);

                break;

            case TOP:

                this.top(v, dy);

                break;

            case CENTER:

                this.center(v, dx, dy);

                break;
            case LEFT_TOP:
            	this.left(v, dx);
            	this.top(v, dy);
            	break;
            case RIGHT_TOP:
            	this.right(v, dx);
            	this.top(v, dy);
            	break;
            case LEFT_BOTTOM:
            	this.left(v, dx);
            	this.bottom(v, dy);
            	break;
            case RIGHT_BOTTOM:
            	this.right(v, dx);
            	this.bottom(v, dy);
            	break;
            }

            

            // Applies the new frame at once; onLayout keeps applying it on later layout passes.
            v.layout(oriLeft, oriTop, oriRight, oriBottom);

            // Raw x of 100, 105 and 112 gives deltas of 5 and then 7.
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
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// setFrame puts the dragged frame back before the normal layout runs.
		if(this.oriLeft!=0||this.oriRight!=0||this.oriTop!=0||this.oriBottom!=0){
			this.setFrame(oriLeft, oriTop, oriRight, oriBottom);
		}
		super.onLayout(changed, left, top, right, bottom);
		if(pop!=null&&pop.isShowing()){
			// Keeps the 100dp-wide popup centred over the frame and AREA below its top while it
			// moves.
			pop.update((oriRight+oriLeft-GeneralTools.dip2px(context, 100))/2, oriTop+AREA, -1, -1);
		}
	}

	//并不检测调整的区域是否与图片边缘相交，调整后直接再检测，位置超出边界就改变范围
	private void center(View v, int dx, int dy) {
		 // Shifts all four edges, then pushes the frame back inside the square at the same size;
		 // left -10 with width 300 becomes left 0, right 300.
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

	private void top(View v, int dy) {
		
		Paint p=getPaint();
		TextPaint tp=new TextPaint(p);
		StaticLayout staticLayout=new StaticLayout(this.getText(), tp, this.getWidth()-AREA, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

		
		// Minimum height is the larger of MIN_W_H and the wrapped text height plus AREA, e.g. text
		// 240 high gives 280.
		int minh=MIN_W_H;
		if(staticLayout.getHeight()+AREA>minh){
			minh=staticLayout.getHeight()+AREA;
		}
		
		// The top edge is first kept at or below 0; a box that is too short is then fixed by
		// raising the top, and the bottom stays where it is.
		oriTop+=dy;
        if(oriTop<0){
        	oriTop=0;
        }
        if (oriBottom - oriTop < minh) {
        	oriTop = oriBottom - minh;
       	 }
        
	}
	
	private void bottom(View v, int dy) {
		
		Paint p=getPaint();
		TextPaint tp=new TextPaint(p);
		StaticLayout staticLayout=new StaticLayout(this.getText(), tp, this.getWidth()-AREA, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

		
		int minh=MIN_W_H;
		if(staticLayout.getHeight()+AREA>minh){
			minh=staticLayout.getHeight()+AREA;
		}
		
		// Mirrors top: the bottom is capped at maxHeight, then pushed down to keep the minimum
		// height.
		oriBottom+=dy;
        if(oriBottom>maxHeight){
        	oriBottom=maxHeight;
        }
        if (oriBottom - oriTop < minh) {
        	oriBottom = oriTop + minh;
       	 }
        
	}
	
	private void right(View v, int dx) {
		Paint p=getPaint();
		TextPaint tp=new TextPaint(p);
		StaticLayout staticLayout=new StaticLayout(this.getText(), tp, this.getWidth()-AREA, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

		
		int minw=MIN_W_H;
		
		// StaticLayout's width is the width it was given, so only the height test decides. With
		// text 100 high on 2 lines, (100+40)*3/2 = 210, so a view up to 170 high pins the minimum
		// width to the current width.
		if((staticLayout.getHeight()+AREA)*(1+staticLayout.getLineCount())/staticLayout.getLineCount()>=this.getHeight()+AREA&&staticLayout.getWidth()>=this.getWidth()-AREA){
			minw=staticLayout.getWidth()+AREA;
		}
		
		oriRight+=dx;
        if(oriRight>maxWidth){
        	oriRight=maxWidth;
        }
        if (oriRight - oriLeft < minw) {
       	 oriRight = oriLeft + minw;
        }
	}
	
	private void left(View v, int dx) {
		Paint p=getPaint();
		TextPaint tp=new TextPaint(p);
		StaticLayout staticLayout=new StaticLayout(this.getText(), tp, this.getWidth()-AREA, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

		
		int minw=MIN_W_H;
		
		// Same minimum-width rule as right, applied to the left edge, which is kept at or above 0.
		if((staticLayout.getHeight()+AREA)*(1+staticLayout.getLineCount())/staticLayout.getLineCount()>=this.getHeight()+AREA&&staticLayout.getWidth()>=this.getWidth()-AREA){
			minw=staticLayout.getWidth()+AREA;
		}
		
		oriLeft += dx;
        if(oriLeft<0){
        	oriLeft=0;
        }
        if (oriRight - oriLeft < minw) {
       	 oriLeft = oriRight - minw;
        }
		
	}

	protected int getDirection(View v, int x, int y) {
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();
		
		// Corners are tested first, so they win over the edges they overlap. For a view 300 wide,
		// x = 260 leaves 40 < 50 and falls in the right band.
		if(x<TOUCH_AREA&&y<TOUCH_AREA){
			return LEFT_TOP;
		}else if(y<TOUCH_AREA&&right-left-x<TOUCH_AREA){
			return RIGHT_TOP;
		}else if(x<TOUCH_AREA&&bottom-top-y<TOUCH_AREA){
			return LEFT_BOTTOM;
		}else if(right-left-x<TOUCH_AREA&&bottom-top-y<TOUCH_AREA){
			return RIGHT_BOTTOM;
		}else if(x<TOUCH_AREA){
			return LEFT;
		}else if(y<TOUCH_AREA){
			return TOP;
		}else if(right-left-x<TOUCH_AREA){
			return RIGHT;
		}else if(bottom-top-y<TOUCH_AREA){
			return BOTTOM;
		}else{
			return CENTER;
		}

    }

	//显示pop
	public void showImagePopupWindow(View parent){
		// With no parent given, this view is used as the anchor.
		if(parent==null){
			parent=this;
		}
		// The popup is built once, 100dp by 40dp, and both buttons are routed to onClick.
		if(pop==null){
			View view=inflater.inflate(R.layout.face_maker_text_pop_menu, null);
			pop=new PopupWindow(view, GeneralTools.dip2px(context, 100), GeneralTools.dip2px(context, 40));
			pop.setOutsideTouchable(true);
			
			view.findViewById(R.id.edit_btn).setOnClickListener(this);
			view.findViewById(R.id.delete_btn).setOnClickListener(this);
		}
		if(pop.isShowing()){
			pop.dismiss();
		}else{
			int w=GeneralTools.dip2px(context, 100);
			// x centres the popup over the frame; y is AREA below its top.
			pop.showAtLocation(parent, Gravity.NO_GRAVITY, (oriRight+oriLeft-w)/2, oriTop+AREA);
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			// Delete locks the view, clears it, resets the colour and the shared
			// FaceMakerActivity.textSize, and hides the view.
			if(pop!=null&&pop.isShowing()){
				pop.dismiss();
			}
			this.lockImage=true;
			this.setText("");
			this.setTextColor(Color.parseColor("#000000"));
			FaceMakerActivity.textSize=20;
			this.setVisibility(View.GONE);
			break;
		case R.id.edit_btn:
			// Edit passes the text, colour and shared size to the edit screen, with request code
			// 1001 for the activity's result.
			Intent intent=new Intent(context,FaceMakerTextEditActivity.class);
			intent.putExtra("text", this.getText().toString());
			intent.putExtra("textColor", this.getCurrentTextColor());
			intent.putExtra("textSize", FaceMakerActivity.textSize);
			activity.startActivityForResult(intent, 1001);
			break;
		}
	}

	public Bitmap getDrawingBimap() {
		// Locks for a moment so onDraw leaves out the guides while the cache is rebuilt, then
		// restores the previous state.
		this.isImageLocked=this.lockImage;
		if(!this.lockImage){
			this.lockImage=true;
		}
		this.destroyDrawingCache();
		this.buildDrawingCache();
		Bitmap bitmap = this.getDrawingCache();
		this.lockImage=this.isImageLocked;
		return bitmap;
	}

	/**
	 * Needed before the first tap, which calls back into activity with type.
	 */
	public void init(MakerInterfaceActivity activity, String type) {
		this.activity=activity;
		this.type=type;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Blank or whitespace-only text hides and locks the view and closes the popup; any other
		// text sets the minimum size.
		if("".equals(text.toString().trim())){
			this.setVisibility(View.GONE);
			this.lockImage=true;
			if(pop!=null&&pop.isShowing()){
				pop.dismiss();
			}
		}else{
			this.setMinimumWidth(MIN_W_H);
			this.setMinimumHeight(MIN_W_H);
		}
	}
	
	public void setLockImage(boolean lockImage){
		this.lockImage=lockImage;
		// The redraw shows or hides the guides to match the new lock state.
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
		this.invalidate();
	}
	
	public void setScrollView(ScrollView sv){
		this.scrollView=sv;
	}
}
