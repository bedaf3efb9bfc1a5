/*
 * Models one sticker placed on a background image, either a bitmap ("props") or a block of text,
 * along with the Matrix that positions, scales and rotates it. Each constructor sets the content
 * size in oldWidth and oldHeight, centres and clamps the size in initPositon, and, for saved data,
 * rebuilds the transform from a RawDataBean. The corner and centre points in mapPointsSrc and
 * mapPointsDst describe the sticker's box before and after transformation. drawOnCanvas draws a
 * bitmap through the matrix, or lays out text along the transformed top edge. creatRawData turns
 * the transformed corners into coordinates relative to a size.
 */
package com.cyvatro.android.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.cyvatro.android.utils.DensityUtil;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.sticker.RawDataBean;
import com.cyvatro.android.views.sticker.StickerUtils;

public class CameraSimpleSticker {
	public enum StickerMode{props,text};
	
	private  static final float INIT_FONT_SIZE = 100;
	
	/**
	 * Five untransformed points as x,y pairs: the four corners clockwise from top-left, then the
	 * centre.
	 */
	private float[] mapPointsSrc;//原始坐标
	private Matrix mMatrix = new Matrix();
	
	/**
	 * The same five points after the matrix; the getter returns this array itself, so callers that
	 * write to it change this sticker's points.
	 */
	private float[] mapPointsDst = new float[10];//变换后的坐标
		
	/**
	 * Also drives the text size, which is always INIT_FONT_SIZE times this value.
	 */
	private float scaleSize = 1;
	private boolean isMirror = false;//是否镜像
	
	/**
	 * Unscaled content size: the bitmap's size in props mode, or the measured text layout's size
	 * in text mode.
	 */
	private int oldWidth = 0;
	private int oldHeight = 0;
	private Paint mBorderPaint;
	private Bitmap bitmap;
	private boolean focusable;
	private StickerMode stickerMode;
	
	//text mode
	private TextPaint textPaint;
	private String currentText = "";
	private int currentTextColor = Color.BLACK;
	
	//背景大小
	private int bgHeight ;
	private int bgWidth ;
	
	public CameraSimpleSticker(Bitmap bitmap,int bgWidth,int bgHeight) {
		this.bitmap = bitmap;
		this.stickerMode = StickerMode.props;
		this.oldWidth = bitmap.getWidth();
		this.oldHeight = bitmap.getHeight();
		
		this.bgHeight = bgHeight;
		this.bgWidth = bgWidth;
		
		init();
		initPositon();
	}
	
	/**
	 * For text, initText must run before initPositon because centring and clamping use the size
	 * that initText measures.
	 */
	public CameraSimpleSticker(RawDataBean rawData,int bgWidth,int bgHeight) {
		if(rawData.getType() == RawDataBean.TYPE_PROPS){
			this.stickerMode = StickerMode.props;
			this.bitmap = rawData.getBitmap();
			this.oldWidth = bitmap.getWidth();
			this.oldHeight = bitmap.getHeight();
			this.bgHeight = bgHeight;
			this.bgWidth = bgWidth;
			init();
			initPositon();
			// Resets the matrix, so the centring from initPositon is replaced by the saved
			// transform; only the points computed there remain.
			dealPosFromRawData(rawData);
		}else {
			this.stickerMode = StickerMode.text;
			this.bgHeight = bgHeight;
			this.bgWidth = bgWidth;
			//text mode uses a text paint instead of a bitmap
			this.textPaint = new TextPaint();
			textPaint.setTextSize(INIT_FONT_SIZE);
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.LEFT);
			
			init();
			initText(rawData.getText(),rawData.getText_color());
			initPositon();
			dealPosFromRawData(rawData);
		}
	}
	
	public CameraSimpleSticker(String text,int bgWidth,int bgHeight) {
		this.stickerMode = StickerMode.text;
		
		this.bgHeight = bgHeight;
		this.bgWidth = bgWidth;
		//text mode uses a text paint instead of a bitmap
		this.textPaint = new TextPaint();
		textPaint.setTextSize(INIT_FONT_SIZE);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		
		init();
		initText(text,currentTextColor);
		initPositon();
	}
	
	/**
	 * Scale and rotation are applied about the origin and then translated; reversing the order
	 * would move the sticker's position by the scale and angle.
	 */
	private void dealPosFromRawData(RawDataBean rawData){
		mMatrix.reset();
		this.scaleSize = rawData.getScale(oldWidth, bgWidth);
		mMatrix.postScale(scaleSize, scaleSize);
		mMatrix.postRotate(rawData.getDegrees(bgWidth));
		mMatrix.postTranslate(rawData.getTranslatex(bgWidth), rawData.getTranslatey(bgWidth));
		setScaleSize(scaleSize);
	}
	
	private void init(){
		mBorderPaint = new Paint(); 
		mBorderPaint.setAntiAlias(true); 
		mBorderPaint.setFilterBitmap(true); 
		mBorderPaint.setStyle(Paint.Style.STROKE); 
		mBorderPaint.setStrokeWidth(DensityUtil.dip2px(2));
		mBorderPaint.setColor(Color.parseColor("#FF555555"));
		// Dashes of 20 px on and 10 px off for the selection outline, which other code draws
		// through getmBorderPaint.
		DashPathEffect effects = new DashPathEffect(new float[]{20,10,20,10},1); 
		mBorderPaint.setPathEffect(effects);
	}
	
	private void initPositon() {
		//位移到中心点
		float transX = (bgWidth-oldWidth)/2;
		float transY = (bgHeight-oldHeight)/2;
		mMatrix.postTranslate(transX, transY);
		
		mapPointsSrc = new float[]{0,0,oldWidth,0,oldWidth,oldHeight,0,oldHeight, oldWidth/2,oldHeight/2};
		mMatrix.mapPoints(mapPointsDst, mapPointsSrc);
		
		// With a 1080-wide background the width is kept between 270 and 980; a 200-wide sticker
		// gets scale 1.35, applied about its centre (540,960), so it stays centred.
		float maxWidth = bgWidth-100;
		float minWidth = bgWidth/4;
		float scaleSize = 1;
		if (oldWidth>maxWidth) {
			scaleSize = maxWidth/oldWidth;
		}else if (oldWidth < minWidth) {
			scaleSize = minWidth/oldWidth;
		}
		mMatrix.postScale(scaleSize, scaleSize, mapPointsDst[8], mapPointsDst[9]);
		setScaleSize(scaleSize);
	}
	

	/**
	 * ======================Text=================================
	 */
	private void initText(String text,int color){
		// Measures the widest line at the 100 px base size, adds 20 px of padding, and lets a
		// centred StaticLayout report the box size used as oldWidth and oldHeight.
		currentText = text;
		currentTextColor = color;
		textPaint.setColor(currentTextColor);
		textPaint.setTextSize(INIT_FONT_SIZE);
		int maxTextLen = 0;
		if(text.contains("\n")){
			String[] textLines = text.split("\n");
			for (int i = 0; i < textLines.length; i++) {
				int textLen = (int) textPaint.measureText(textLines[i]);
				if (textLen>maxTextLen) {
					maxTextLen = textLen;
				}
			}
		}else{
			maxTextLen = (int) textPaint.measureText(text);
		}
		maxTextLen = maxTextLen+20;
		StaticLayout layout = new StaticLayout(currentText,textPaint,maxTextLen, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		oldWidth = layout.getWidth();
		oldHeight = layout.getHeight();
		// Restores the on-screen size, e.g. scale 1.35 gives 135 px text, since measuring was done
		// at the base size.
		textPaint.setTextSize(INIT_FONT_SIZE*scaleSize);
	}
	
	/**
	 * Refreshes the untransformed box for the new text; the matrix and mapPointsDst are left as
	 * they are.
	 */
	public void changeText(String text){
		if(stickerMode == StickerMode.text){
			this.initText(text,currentTextColor);
			mapPointsSrc = new float[]{0,0,oldWidth,0,oldWidth,oldHeight,0,oldHeight, oldWidth/2,oldHeight/2};
		}
	}
	
	public void changeTextColor(int color){
		if (stickerMode == StickerMode.text) {
			currentTextColor = color;
			if(textPaint != null) textPaint.setColor(color);
		}
	}
	
	
	public void drawOnCanvas(Canvas canvas){
		if(getStickerMode() == StickerMode.props){
			canvas.drawBitmap(getBitmap(), getmMatrix(), null);
		}else if(getStickerMode() == StickerMode.text){
			float[] dst = getMapPointsDst();
			// The text follows the top edge from corner 0 to corner 1, e.g. (0,0) to (100,100)
			// gives 45 degrees.
			float angle = (float) Math.toDegrees(Math.atan2(dst[3] - dst[1], dst[2] - dst[0]));
			canvas.save();
			canvas.translate(dst[0], dst[1]);
			canvas.rotate(angle);
			float lineSpace = (float) StickerUtils.lineSpace(dst[0], dst[1], dst[2], dst[3]);
			// The layout width comes from StickerUtils.lineSpace of the top edge's ends, so lines
			// wrap to the sticker's current width.
			StaticLayout staticLayout = new StaticLayout(getCurrentText(),getTextPaint(),(int)lineSpace, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			staticLayout.draw(canvas);
			
			// Restoring removes the translate and rotate, so later drawing on the canvas is not
			// shifted.
			canvas.restore();
		}
	}
	
	public float[] getMapPointsDst() {
		return mapPointsDst;
	}

	public float getScaleSize() {
		return scaleSize;
	}

	/**
	 * Keeps the text size in step with the scale; props stickers have no text paint and store the
	 * value only.
	 */
	public void setScaleSize(float scaleSize) {
		this.scaleSize = scaleSize;
		if(textPaint != null){
			float textSize = scaleSize*INIT_FONT_SIZE;
			textPaint.setTextSize(textSize);
			MLog.d("setScaleSize: "+mMatrix+"  TextSize:"+textSize);
		}
	}

	/**
	 * 水平翻转
	 */
	public void setMirror() {
		// Draws the current bitmap flipped horizontally about its centre into a new bitmap of the
		// unscaled size, so it needs a bitmap, which only props stickers have.
		if (isMirror) {
			isMirror = false;
		}else {
			isMirror = true;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1, oldWidth/2, oldHeight/2);
		Bitmap newB = Bitmap.createBitmap(oldWidth, oldHeight, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newB); 
		cv.drawBitmap(bitmap, matrix, null); 
		cv.save(Canvas.ALL_SAVE_FLAG); 
		cv.restore();
		this.bitmap = newB;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public Matrix getmMatrix() {
		return mMatrix;
	}
	

	public Paint getmBorderPaint() {
		return mBorderPaint;
	}

	public float[] getMapPointsSrc() {
		return mapPointsSrc;
	}
	
	
	

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public StickerMode getStickerMode() {
		return stickerMode;
	}

	public int getCurrentTextColor() {
		return currentTextColor;
	}
	
	public String getCurrentText(){
		return currentText;
	}

	public TextPaint getTextPaint() {
		return textPaint;
	}

	/**
	 * Divides the four transformed corners by rawSize, e.g. x 540 with size 1080 gives 0.5; the
	 * centre point is not stored, but the text and colour are.
	 */
	public RawDataBean creatRawData(int rawSize){
		float p1x=mapPointsDst[0]/rawSize,p1y=mapPointsDst[1]/rawSize;
		float p2x=mapPointsDst[2]/rawSize,p2y=mapPointsDst[3]/rawSize;
		float p3x=mapPointsDst[4]/rawSize,p3y=mapPointsDst[5]/rawSize;
		float p4x=mapPointsDst[6]/rawSize,p4y=mapPointsDst[7]/rawSize;
		return new RawDataBean(p1x, p1y, p2x, p2y, p3x, p3y,p4x,p4y, currentText, currentTextColor);
	}
	
}
