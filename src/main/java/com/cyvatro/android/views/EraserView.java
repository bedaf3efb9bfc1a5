/*
 * An ImageView that lets the user erase parts of a bitmap by drawing strokes onto an editable
 * copy, or pan and pinch-zoom the picture when erasing is off. setupImage stores the source
 * bitmap, copies it into cacheBitmap through setCoverBitmap and records a history snapshot;
 * onMeasure then fits and centers it through realMatrix. onTouchEvent maps finger positions
 * through the inverse of realMatrix so strokes land on bitmap pixels, and each finger lift while
 * erasing adds a snapshot that previousStep and nextStep walk. A tiled background bitmap is drawn
 * under the image with the same matrix and shows through erased areas.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvatro.android.utils.FaceEeaserHistoryRecord;
import com.belsavio.expression.R;

/**
 * 橡皮擦
 */
public class EraserView extends ImageView
{
	/**
	 * Maps bitmap coordinates to view coordinates; the image and the background tile both use it,
	 * and touches use its inverse.
	 */
	private Matrix realMatrix = new Matrix();
	/**
	 * Matrix at gesture start; drag and zoom rebuild realMatrix from it on every move, so offsets
	 * count from the gesture start instead of piling up.
	 */
	private Matrix tempSavedMatrix = new Matrix();

	private int mode = MODE.NONE;
	/**
	 * 橡皮擦大小
	 */
	private int ERASE_SIZE = 30;
	/**
	 * Blur radius for soft stroke edges in bitmap pixels, scaled like the stroke width in erase; 0
	 * turns the blur off.
	 */
	private int ERASE_EDGE_SIZE = 50;
	/**
	 * 橡皮擦颜色
	 */
	private int ERASE_COLOR = Color.TRANSPARENT;
	private boolean isERASE = true;
	/**
	 * Last touch point in view coordinates: the start of the next stroke segment while erasing,
	 * the press position while dragging.
	 */
	private PointF prev = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down; zoom divides the new spacing by it.
	 */
	private float dist = 1.0f;

	private Bitmap originalbitmap = null;
	private Bitmap cacheBitmap = null;
	private Paint erasePaint = new Paint();
	private Canvas cacheCanvas = new Canvas();

	/**
	 * <li>w:[0][1] ----- [2][3]Width</br>
	 * <li> |--------------|
	 * <li> |[8][9] center |
	 * <li> |--------------| sizeRatio = w/h;</br>
	 * <li> [6][7] ------ [4][5]
	 * <li> Height </br>
	 */
	private float sizeRatio = 0;


	private FaceEeaserHistoryRecord historyRecodeList = new FaceEeaserHistoryRecord();

	public EraserView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public EraserView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public EraserView(Context context)
	{
		this(context, null);
	}

	/**
	 * The layout listener stores the view size once and removes itself; once that size is nonzero,
	 * onMeasure stops refitting the image.
	 */
	private void init()
	{
		erasePaint.setColor(ERASE_COLOR);
		// SRC_IN keeps the source only where the cache already has alpha, so a transparent stroke
		// clears the pixels it covers.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				recodeWidth = getWidth();
				recodeheight = getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
        });
	}

	private Paint trans_bg_paint = new Paint();
	private Bitmap trans_bg_bitmap;

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawn first with realMatrix so it stays aligned under the image; null until onMeasure
		// builds it.
		if (trans_bg_bitmap != null)
			canvas.drawBitmap(trans_bg_bitmap, realMatrix, trans_bg_paint);
		super.onDraw(canvas);
	}
	/**
	 * 是否为帖图模式
	 */
	private boolean isFaceMode=true;
	public void setIsFaceMode(boolean isFaceMode){
		this.isFaceMode=isFaceMode;
		// Outside face mode strokes paint white with no blur; face mode restores the transparent
		// color, the 50 blur and the xfermode.
		if(!isFaceMode){
			ERASE_COLOR=Color.WHITE;
			ERASE_EDGE_SIZE=0;
			erasePaint.setColor(ERASE_COLOR);
		}else{
			ERASE_COLOR = Color.TRANSPARENT;
			ERASE_EDGE_SIZE = 50;
			erasePaint.setColor(ERASE_COLOR);
			erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
	}

	/**
	 * 返回擦除后的图片
	 * 
	 * @return
	 */
	public Bitmap creatBitmap()
	{
		// Returns the live cache, which later strokes keep changing.
		return cacheBitmap;
	}

	/**
	 * 
	 * 还原为原始操作时图片
	 */
	public void clear()
	{
		// Reads originalbitmap, so setupImage must have run first; it also adds a new history
		// entry.
		setupImage(originalbitmap);
	}

	/**
	 * 设置是否为橡皮擦模式，否则触摸时拖动和缩放图片
	 * 
	 * @param isERASE
	 */
	public void setERASE(boolean isERASE)
	{
		this.isERASE = isERASE;
	}

	public void setERASE_SIZE(int ERASE_SIZE)
	{
		this.ERASE_SIZE = ERASE_SIZE;
	}

	public int getERASE_SIZE()
	{
		return ERASE_SIZE;
	}

	public boolean isERASE()
	{
		return isERASE;
	}

	/**
	 * The matrix passed in is the inverse, mapping view to bitmap coordinates; with the view
	 * scaled 2x its scale is 0.5, so size 30 becomes a 15 px stroke that looks 30 px on screen.
	 */
	private void erase(MotionEvent event, Matrix realMatrix)
	{
		float[] src = new float[] { prev.x, prev.y };
		float[] dest = new float[] { event.getX(), event.getY() };
		realMatrix.mapPoints(src);
		realMatrix.mapPoints(dest);
		float[] values = new float[9];
		realMatrix.getValues(values);
		erasePaint.setStrokeWidth(ERASE_SIZE * values[Matrix.MSCALE_X]);
		if(ERASE_EDGE_SIZE >  0){
			erasePaint.setMaskFilter(new BlurMaskFilter(ERASE_EDGE_SIZE * values[Matrix.MSCALE_X], BlurMaskFilter.Blur.NORMAL));
		}
		prev.set(event.getX(), event.getY());
		
		// On a tap the start and end points coincide, so each equal axis is nudged by 1 px to give
		// the segment nonzero length.
		if(dest[0] == src[0]){
			dest[0] += 1;
		}
		if(dest[1] == src[1]){
			dest[1] += 1;
		}
		
		cacheCanvas.drawLine(src[0], src[1], dest[0], dest[1], erasePaint);
		setImageBitmap(cacheBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Matrix invertedMatrix = new Matrix();
		invertedMatrix.set(realMatrix);
		invertedMatrix.invert(invertedMatrix);

		// Masking the action lets pointer down and up events for any finger index match.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// Saved for dragging; in erase mode a dot is drawn right away at the press point.
			tempSavedMatrix.set(realMatrix);
			prev.set(event.getX(), event.getY());
			/**
			 * 是否为橡皮擦
			 */
			if (isERASE)
			{
				mode = MODE.ERASE;
				erase(event, invertedMatrix);
			} else
			{
				mode = MODE.DRAG;
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom starts only when fingers are over 10 px apart, so the ratio never divides by a
			// tiny spacing.
			dist = spacing(event);

			if (spacing(event) > 10f)
			{
				tempSavedMatrix.set(realMatrix);
				midPoint(mid, event);
				mode = MODE.ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:

			// One history snapshot is added per erase gesture, when the finger lifts.
			if (isERASE)
			{
				recodeHistoryBitmap();
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After a second finger lifts, moves do nothing outside erase mode until the next
			// press.
			mode = MODE.NONE;
			break;

		case MotionEvent.ACTION_MOVE:

			// Erase mode takes priority over the stored gesture mode.
			if (isERASE)
			{
				mode = MODE.ERASE;
				erase(event, invertedMatrix);
			} else if (mode == MODE.DRAG)
			{
				realMatrix.set(tempSavedMatrix);
				realMatrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
			} else if (mode == MODE.ZOOM)
			{
				float newDist = spacing(event);
				if (newDist > 10f)
				{
					realMatrix.set(tempSavedMatrix);
					// The zoom is damped by half: a ratio of 1.6 becomes 1.3 and 0.6 becomes 0.8,
					// scaled around the pinch midpoint.
					float tScale = (newDist / dist);
					if (tScale > 1)
					{
						tScale = 1 + (tScale - 1) / 2f;
					} else
					{
						tScale = 1 - (1 - tScale) / 2f;
					}
					realMatrix.postScale(tScale, tScale, mid.x, mid.y);
				}
			}
			break;
		}
		// Applied after every event, including erase strokes.
		setImageMatrix(realMatrix);
		invalidate();
		return true; // indicate event was handled
	}

	public static final class MODE
	{
		public static final int NONE = 0;
		public static final int DRAG = 1;
		public static final int ZOOM = 2;
		public static final int ERASE = 2;
	}

	/**
	 * 撤销到上一步
	 */
	public void previousStep()
	{
		// A null snapshot means there is no earlier step, and a short toast is shown; restoring
		// passes drawBg false, so erased areas stay transparent and no history entry is added.
		Bitmap recodeBitmap = historyRecodeList.getHistoryPre();
		if(recodeBitmap != null){
			setCoverBitmap(recodeBitmap,false);
		}else{
			Toast.makeText(getContext(), "没有上一步了", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 重新执行下一步
	 */
	public void nextStep()
	{
		Bitmap recodeBitmap = historyRecodeList.getHistoryNext();
		if(recodeBitmap != null){
			setCoverBitmap(recodeBitmap,false);
		}else{
			Toast.makeText(getContext(), "没有下一步了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * sizeRatio must be set before onMeasure reads it, and the cache must exist before the history
	 * copies it; requestLayout triggers the fit in onMeasure.
	 */
	public void setupImage(Bitmap bitmap)
	{
		originalbitmap = bitmap;
		/*
		 * 图片的宽高比
		 */
		sizeRatio = ((float) originalbitmap.getWidth()) / originalbitmap.getHeight();
		setImageBitmap(originalbitmap);
		setCoverBitmap(originalbitmap,true);
		requestLayout();
		recodeHistoryBitmap();
	}
	int recodeWidth = 0;
	int recodeheight = 0;
	/**
	 * Bitmap corners and center as x,y pairs, indexed as in the sizeRatio comment; dst holds them
	 * after scaling.
	 */
	private float[] src = new float[10];
	private float[] dst = new float[10];

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (originalbitmap == null || recodeWidth != 0 || recodeheight != 0)
		{
			return;
		}
		float bitmapWidth = originalbitmap.getWidth();
		float bitmapHeight = originalbitmap.getHeight();
		creatTransBgBitmap((int) bitmapWidth, (int) bitmapHeight);
		src[0] = 0;
		src[1] = 0;

		src[2] = bitmapWidth;
		src[3] = 0;

		src[4] = bitmapWidth;
		src[5] = bitmapHeight;

		src[6] = 0;
		src[7] = bitmapHeight;

		src[8] = bitmapWidth / 2f;
		src[9] = bitmapHeight / 2f;
		float scale;
		float viewWidth = getMeasuredWidth(), viewHeight = getMeasuredHeight();

		// For a 1000x800 view and a 500x500 bitmap, 1000 > 800, so scale = 800/500 = 1.6; the
		// scaled center (400,400) then moves by (100,0) to the view center.
		if (viewWidth / sizeRatio > viewHeight)
		{
			scale = (sizeRatio * viewHeight) / bitmapWidth;
		} else
		{
			scale = viewWidth / bitmapWidth;
		}
		realMatrix.reset();
		realMatrix.postScale(scale, scale);
		realMatrix.mapPoints(dst, src);
		realMatrix.postTranslate(viewWidth / 2f - dst[8], viewHeight / 2f - dst[9]);
		setImageMatrix(realMatrix);
	}

	/**
	 * Built only once, at bitmap size; tile counts use ceiling division, e.g. width 500 with a 64
	 * px tile gives (64+499)/64 = 8 tiles, and the overflow is clipped.
	 */
	private void creatTransBgBitmap(int width, int height)
	{

		if (trans_bg_bitmap != null)
			return;
		Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_transparent);
		trans_bg_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas transCanvas = new Canvas(trans_bg_bitmap);

		int wBg = (bgBitmap.getWidth() + width - 1) / bgBitmap.getWidth();
		int hBg = (bgBitmap.getHeight() + height - 1) / bgBitmap.getHeight();
		for (int h = 0; h < hBg; h++)
		{
			for (int w = 0; w < wBg; w++)
			{
				transCanvas.drawBitmap(bgBitmap, w * bgBitmap.getWidth(), h * bgBitmap.getHeight(), null);
			}
		}
		transCanvas.save(Canvas.ALL_SAVE_FLAG);
		transCanvas.restore();
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event)
	{
		// If reading the second pointer throws, the spacing is 0, which stays under the 10 px zoom
		// threshold.
		float x = 0;
		float y = 0;
		try
		{
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (Exception e)
		{
			e.printStackTrace();
			x = 0;
			y = 0;
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event)
	{
		// On failure the point keeps its previous value.
		try
		{
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 记录历史操作
	 */
	private void recodeHistoryBitmap()
	{
		// The history holds a bitmap built from the cache at this moment, so later strokes do not
		// reach this entry.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		historyRecodeList.addHistory(bitmap);
	}

	private void setCoverBitmap(Bitmap bitmap,boolean drawBg)
	{
		// A fresh ARGB_8888 buffer keeps alpha; the white fill is drawn only in face mode when
		// drawBg is set, as setupImage does.
		cacheBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		cacheCanvas.setBitmap(cacheBitmap);
		if(isFaceMode && drawBg){
			cacheCanvas.drawColor(Color.WHITE);
		}
		cacheCanvas.drawBitmap(bitmap, 0, 0, null);
		setImageBitmap(cacheBitmap);
		invalidate(); 
	}
}
