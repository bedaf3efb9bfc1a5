/*
 * Shows a background photo scaled to fit its aspect ratio and lets the user place, move, rotate,
 * scale, mirror, edit and delete stickers drawn over it. Stickers live in a list whose last entry
 * is always the focused one, so it is drawn on top and is the one the four corner handles act on.
 * onDraw refreshes each sticker's mapped points from its matrix, and the touch code hit-tests
 * against those points from the last draw. creatBitmap merges the white-blended background and
 * every sticker into one bitmap, and saveRawData exports each sticker's data.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.android.views.sticker.RawDataBean;
import com.cyvatro.android.views.sticker.StickerUtils;
import com.belsavio.expression.R;

import java.util.ArrayList;
import java.util.List;

public class CameraSimpleStickerView extends ImageView {

	/**
	 * Bounds on the scale factor applied in a single move event, not on the sticker's total scale.
	 */
	private static final float MAX_SCALE_SIZE = 5;
	private static final float MIN_SCALE_SIZE = 0.5f;

	/**
	 * Draw order follows list order; setFocusSticker keeps the focused sticker at the end.
	 */
	private List<CameraSimpleSticker> stickers = new ArrayList<CameraSimpleSticker>();

	private Bitmap mControllerBitmap;
	private Bitmap mEditerBitmap;
	private Bitmap mMirrorBitmap;
	private Bitmap mDeleteBitmap;
	private Bitmap bgBitmap = null;

	private float mLastPointX, mLastPointY;
	/**
	 * Difference between the finger's distance from the sticker centre and the delete corner's
	 * distance from it, taken at touch down so scaling starts from the current size instead of
	 * jumping.
	 */
	private float deviation;

	/**
	 * Once any sticker exists, setFocusSticker leaves this at the last index; it is -1 only after
	 * clear or after deleting the last sticker.
	 */
	private int focusStickerPosition = -1;
	private RectF mViewRect;

	private ContollerStatus currentContollerStatus = ContollerStatus.ignore;

	/**
	 * Width divided by height of the background bitmap; stays 0 until setBgImage runs.
	 */
	private float sizeRatio = 0;

	/**
	 * Reused by onDraw for the focus border so no Path is allocated per frame.
	 */
	Path path = new Path();
	/**
	 * Scale from background bitmap pixels to view pixels, set in onMeasure and reused by
	 * creatBitmap.
	 */
	private Matrix realMatrix = new Matrix();

	public interface StickerEditListener {
		void stickerOnEdit();
	}

	private StickerEditListener stickerEditListener;

	public void setStickerEditListener(StickerEditListener stickerEditListener) {
		this.stickerEditListener = stickerEditListener;
	}

	private enum ContollerStatus {
		control, move, delete, edit, mirror, ignore
	}

	public CameraSimpleStickerView(Context context) {
		this(context, null);
	}

	public CameraSimpleStickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraSimpleStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Init the controller, edit, mirror, delete bitmap
	 */
	private void init() {
		mControllerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_expressediting_zoom);
		mEditerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_expressediting_textediting);
		mMirrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_expressediting_mirroring);
		mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_expressediting_clear);
	}

	/**
	 * add a bitmap to manage sticker.
	 * 
	 * @param bitmap
	 */
	public void addSticker(Bitmap bitmap) {

		MLog.d(bitmap.getWidth() + "   " + bitmap.getHeight());

		// Empties the list first, so a bitmap sticker replaces every sticker already present, text
		// ones included.
		CameraSimpleSticker simpleSticker = new CameraSimpleSticker(bitmap, getWidth(), getHeight());
		stickers.clear();
		stickers.add(simpleSticker);
		focusStickerPosition = stickers.size() - 1;
		setFocusSticker(focusStickerPosition);
		invalidate();
	}

	/**
	 * Add a string to generate a pic by text
	 * 
	 * @param text
	 */
	public void addStickerByText(String text) {
		CameraSimpleSticker stickerText = new CameraSimpleSticker(text, getWidth(), getHeight());
		stickers.add(stickerText);
		focusStickerPosition = stickers.size() - 1;
		setFocusSticker(focusStickerPosition);
		invalidate();
	}

	/***
	 * Add sticker using raw data & sticker with color
	 */
	public void addStickerByRawData(RawDataBean dataBean) {
		CameraSimpleSticker sticker = new CameraSimpleSticker(dataBean, getWidth(), getHeight());
		stickers.add(sticker);
		focusStickerPosition = stickers.size() - 1;
		setFocusSticker(focusStickerPosition);
		invalidate();
	}

	/**
	 * when EditText change, using the method to sync the text.
	 * 
	 * @param text
	 */
	public void changeText(String text) {

		// Only the focused sticker is changed, and only if it is a text sticker; other modes
		// ignore the call.
		if (stickers.size() > 0 && focusStickerPosition >= 0) {
			CameraSimpleSticker sticker = stickers.get(focusStickerPosition);
			if (sticker.getStickerMode() == CameraSimpleSticker.StickerMode.text) {
				sticker.changeText(text);
				invalidate();
			}
		}

	}

	public void changeTextColor(int textColor) {
		if (stickers.size() > 0 && focusStickerPosition >= 0) {
			CameraSimpleSticker sticker = stickers.get(focusStickerPosition);
			if (sticker.getStickerMode() == CameraSimpleSticker.StickerMode.text) {
				sticker.changeTextColor(textColor);
				invalidate();
			}
		}

	}

	public Bitmap getBgBitmap() {
		return bgBitmap;
	}

	/**
	 * creat the final merged Bitmap
	 * 
	 * @return
	 */
	public Bitmap creatBitmap() {

		// The merged bitmap has the view's size, so the background is drawn through realMatrix to
		// match what is on screen.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(changeColor(bgBitmap), realMatrix, null);

		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).drawOnCanvas(canvas);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		// 存储新合成的图片
		canvas.restore();
		return bitmap;
	}

	/**
	 * 图片和白色混合
	 * 
	 * @param sourceImg
	 * @return
	 */
	public Bitmap changeColor(Bitmap sourceImg) {
		// Returns null for a null source; otherwise builds a new opaque bitmap of the same size.
		if (sourceImg == null) {
			return null;
		}
		int width = sourceImg.getWidth();
		int height = sourceImg.getHeight();
		int[] argb = new int[width * height];
		// Reads pixel by pixel with getPixel and stores row-major, so index width*i+j matches
		// (x=j, y=i).
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int color = sourceImg.getPixel(j, i);
				color = getMixtureWhite(color);
				argb[width * i + j] = color;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 将每个像素进行混合
	 * 
	 * @param color
	 * @return
	 */
	private int getMixtureWhite(int color) {
		// The red, green and blue channels are each blended with white by the alpha, and Color.rgb
		// recombines them as fully opaque, dropping transparency.
		int alpha = Color.alpha(color);// 原图片的ARGB参数
		int preR = Color.red(color);
		int preG = Color.green(color);
		int preB = Color.blue(color);

		int r = getSingleMixtureWhite(preR, alpha);
		int g = getSingleMixtureWhite(preG, alpha);
		int b = getSingleMixtureWhite(preB, alpha);

		return Color.rgb(r, g, b);
	}

	/**
	 * 每个像素值与白色混合公式：dst' = 255 + aR - a
	 * 
	 * @return
	 */
	private int getSingleMixtureWhite(int color, int alpha) {
		int result = 0;
		// Integer math: channel 100 at alpha 128 gives 100*128/255 = 50, plus 255-128, so 177;
		// alpha 255 keeps the channel, alpha 0 gives 255 (white).
		result = color * alpha / 255 + 255 - alpha;
		if (result > 255) {
			result = 255;
		}
		return result;
	}

	/**
	 * clean all the stickers of this view.
	 */
	public void clear() {
		// postInvalidate lets this be called off the UI thread.
		stickers.clear();
		focusStickerPosition = -1;
		postInvalidate();
	}

	/**
	 * 保存原始信息
	 */
	public ArrayList<RawDataBean> saveRawData() {

		ArrayList<RawDataBean> beans = new ArrayList<RawDataBean>();

		for (int i = 0; i < stickers.size(); i++) {
			// One bean per sticker in draw order, each created with the current view width.
			beans.add(stickers.get(i).creatRawData(this.getWidth()));
		}

		return beans;

	}

	/**
	 * Delete handle sits on mapped point 0,1; the hit box is the handle bitmap's size centred
	 * there.
	 */
	private boolean isInDelete(float x, float y) {

		float x0, y0;
		x0 = stickers.get(focusStickerPosition).getMapPointsDst()[0];
		y0 = stickers.get(focusStickerPosition).getMapPointsDst()[1];
		RectF rectF = new RectF(x0 - mDeleteBitmap.getWidth() / 2, y0 - mDeleteBitmap.getHeight() / 2, x0 + mDeleteBitmap.getWidth() / 2,
				y0 + mDeleteBitmap.getHeight() / 2);

		return stickers.get(focusStickerPosition).isFocusable() && rectF.contains(x, y);
	}

	/**
	 * Edit or mirror handle sits on mapped point 2,3 and shares one hit box; the sticker mode
	 * decides which action it means.
	 */
	private boolean isInEditerOrMirror(float x, float y) {

		float x0, y0;
		x0 = stickers.get(focusStickerPosition).getMapPointsDst()[2];
		y0 = stickers.get(focusStickerPosition).getMapPointsDst()[3];
		RectF rectF = new RectF(x0 - mEditerBitmap.getWidth() / 2, y0 - mEditerBitmap.getHeight() / 2, x0 + mEditerBitmap.getWidth() / 2,
				y0 + mEditerBitmap.getHeight() / 2);
		return stickers.get(focusStickerPosition).isFocusable() && rectF.contains(x, y);
	}

	/**
	 * Scale and rotate handle sits on mapped point 4,5.
	 */
	private boolean isInController(float x, float y) {

		float x0, y0;
		x0 = stickers.get(focusStickerPosition).getMapPointsDst()[4];
		y0 = stickers.get(focusStickerPosition).getMapPointsDst()[5];
		RectF rectF = new RectF(x0 - mControllerBitmap.getWidth() / 2, y0 - mControllerBitmap.getHeight() / 2, x0 + mControllerBitmap.getWidth() / 2,
				y0 + mControllerBitmap.getHeight() / 2);
		return stickers.get(focusStickerPosition).isFocusable() && rectF.contains(x, y);
	}

	private void doDeleteSticker() {
		// After removal the last sticker becomes the focus index, or -1 if the list is now empty,
		// which blocks further touch handling.
		stickers.remove(focusStickerPosition);
		focusStickerPosition = stickers.size() - 1;
		invalidate();
	}

	private void doEditSticker() {
		if (stickerEditListener != null) {
			stickerEditListener.stickerOnEdit();
		}
	}

	private void doMirrorSticker() {
		CameraSimpleSticker sticker = stickers.get(focusStickerPosition);
		// y轴不变，x坐标翻转
		Matrix matrix = new Matrix();
		// Flips x about the bitmap's centre while y is unchanged; the result replaces the
		// sticker's bitmap and its matrix is kept.
		matrix.postScale(-1, 1, sticker.getBitmap().getWidth() / 2f, sticker.getBitmap().getHeight() / 2f);
		Bitmap mirrorBitmap = Bitmap.createBitmap(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mirrorBitmap);
		canvas.drawBitmap(sticker.getBitmap(), matrix, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// 存储新合成的图片
		canvas.restore();
		sticker.setBitmap(mirrorBitmap);
		invalidate();
	}

	private boolean canStickerMove(float x, float y) {

		boolean canMove = true;

		if (mViewRect.contains(x, y)) {
		}

		return canMove;
	}

	/**
	 * Distance from a point to the sticker centre, stored at mapped point 8,9.
	 */
	private float caculateLength(float x, float y) {
		float centerX = stickers.get(focusStickerPosition).getMapPointsDst()[8];
		float centerY = stickers.get(focusStickerPosition).getMapPointsDst()[9];

		return (float) StickerUtils.lineSpace(x, y, centerX, centerY);
	}

	/**
	 * Angle swept around the sticker centre from the last touch point to the current one, in
	 * degrees; atan2 makes it signed.
	 */
	private float rotation(MotionEvent event) {
		float lastDegree, currentDegree;
		lastDegree = calculateDegree(mLastPointX, mLastPointY);
		currentDegree = calculateDegree(event.getX(), event.getY());
		return currentDegree - lastDegree;
	}

	private float calculateDegree(float x, float y) {

		float centerX = stickers.get(focusStickerPosition).getMapPointsDst()[8];
		float centerY = stickers.get(focusStickerPosition).getMapPointsDst()[9];

		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	private boolean isFocusSticker(double x, double y) {

		boolean found = false;
		// Walks from the end so the topmost drawn sticker wins when several overlap the point.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (isInContent(x, y, stickers.get(i))) {
				found = true;
				setFocusSticker(i);
				break;
			}
		}
		if (!found) {
			// With no hit, every sticker loses focus, yet the focus index still ends at the last
			// sticker.
			setFocusSticker(-1);
		}
		return found;
	}

	/**
	 * if contains the point
	 * 
	 * @param x
	 * @param y
	 * @param sticker
	 * @return
	 */
	private boolean isInContent(double x, double y, CameraSimpleSticker sticker) {

		boolean contains = true;

		// Hit test against the rotated quadrilateral through the four mapped corners, not an
		// axis-aligned box; coordinates are truncated to int.
		float[] dstPoint = sticker.getMapPointsDst();
		Region region = new Region();
		RectF rectf = new RectF();

		Path path = new Path();
		path.reset();
		path.moveTo(dstPoint[0], dstPoint[1]);
		path.lineTo(dstPoint[2], dstPoint[3]);
		path.lineTo(dstPoint[4], dstPoint[5]);
		path.lineTo(dstPoint[6], dstPoint[7]);

		path.close();
		path.computeBounds(rectf, true);

		// Region.setPath needs a clip, so the polygon's own bounds are used.
		region.setPath(path, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom));

		if (!region.contains((int) x, (int) y)) {
			contains = false;
		}
		return contains;
	}

	/**
	 * set the index of the current sticker.
	 * 
	 * @param position
	 */
	private void setFocusSticker(int position) {

		// Defaults to the last sticker, so an out-of-range position such as -1 leaves all stickers
		// unfocused and keeps order; the list must not be empty or remove fails.
		int targetSticker = stickers.size() - 1;

		for (int i = 0; i < stickers.size(); i++) {
			if (i == position) {
				stickers.get(i).setFocusable(true);
				targetSticker = i;
			} else {
				stickers.get(i).setFocusable(false);
			}
		}
		// Moving the target to the end makes it draw on top and keeps the focus index equal to
		// size-1.
		CameraSimpleSticker sticker = stickers.remove(targetSticker);
		stickers.add(sticker);
		focusStickerPosition = stickers.size() - 1;
	}

	/**
	 * set the back ground image for this view;
	 * 
	 * @param bitmap
	 */
	public void setBgImage(Bitmap bitmap) {

		bgBitmap = bitmap;
		// Drives onMeasure; requestLayout makes the view re-measure with the new ratio.
		sizeRatio = (float) bitmap.getWidth() / bitmap.getHeight();
		this.setImageBitmap(bitmap);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bgBitmap != null) {
			float scale = bgBitmap.getWidth();
			int finalW, finalH;

			// 根据图片的宽高比例，调整预览框，防止图片被拉伸
			float specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			float specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			// Fits the bitmap inside the spec without stretching; e.g. a 1000x500 bitmap (ratio 2)
			// in 1080x1920 gives 1080/2 = 540, not above 1920, so the view becomes 1080x540 and
			// the scale 1080/1000 = 1.08.
			if ((int) (specWidth / sizeRatio) > specHeight) {
				finalW = (int) (specHeight * sizeRatio);
				finalH = (int) specHeight;
				setMeasuredDimension(finalW, finalH);
				scale = finalW / scale;
			} else {
				finalW = (int) (specWidth);
				finalH = (int) (specWidth / sizeRatio);
				setMeasuredDimension(finalW, finalH);
				scale = specWidth / scale;
			}
			realMatrix.reset();
			// The same uniform scale is used for display and for creatBitmap, keeping both
			// aligned.
			realMatrix.postScale(scale, scale);
			this.setImageMatrix(realMatrix);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (stickers.size() > 0) {
			for (int i = 0; i < stickers.size(); i++) {
				CameraSimpleSticker sticker = stickers.get(i);
				// Refreshes the mapped points from the sticker's matrix; touch hit tests and
				// pivots read these values from the last draw.
				sticker.getmMatrix().mapPoints(sticker.getMapPointsDst(), sticker.getMapPointsSrc());
				sticker.drawOnCanvas(canvas);
				if (sticker.isFocusable()) {
					float[] pointxy = sticker.getMapPointsDst();
					path.reset();
					path.moveTo(pointxy[0], pointxy[1]);
					path.lineTo(pointxy[2], pointxy[3]);
					path.lineTo(pointxy[4], pointxy[5]);
					path.lineTo(pointxy[6], pointxy[7]);

					path.close();
					canvas.drawPath(path, sticker.getmBorderPaint());
					// Delete handle at corner 0 and scale/rotate handle at corner 4; corner 2
					// shows edit for text or mirror for props.
					canvas.drawBitmap(mDeleteBitmap, pointxy[0] - mDeleteBitmap.getWidth() / 2, pointxy[1] - mDeleteBitmap.getHeight() / 2, null);
					canvas.drawBitmap(mControllerBitmap, pointxy[4] - mControllerBitmap.getWidth() / 2, pointxy[5] - mControllerBitmap.getHeight() / 2, null);
					if (sticker.getStickerMode() == CameraSimpleSticker.StickerMode.text) {
						canvas.drawBitmap(mEditerBitmap, pointxy[2] - mEditerBitmap.getWidth() / 2, pointxy[3] - mEditerBitmap.getHeight() / 2, null);
					} else if (sticker.getStickerMode() == CameraSimpleSticker.StickerMode.props) {
						canvas.drawBitmap(mMirrorBitmap, pointxy[2] - mMirrorBitmap.getWidth() / 2, pointxy[3] - mMirrorBitmap.getHeight() / 2, null);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Built lazily on the first touch, once the view has a measured size.
		if (mViewRect == null) {
			mViewRect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		}
		// Touches are ignored without a focused sticker, but true is still returned so the gesture
		// stays with this view.
		if (stickers.size() > 0 && focusStickerPosition >= 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isInController(x, y)) {
					mLastPointX = x;
					mLastPointY = y;
					float mx = stickers.get(focusStickerPosition).getMapPointsDst()[0];
					float my = stickers.get(focusStickerPosition).getMapPointsDst()[1];
					// e.g. touching 130 px from centre while corner 0 is 120 px away gives
					// deviation 10, so the first move keeps scale 1.
					deviation = caculateLength(x, y) - caculateLength(mx, my);
					currentContollerStatus = ContollerStatus.control;
				} else if (isInDelete(x, y)) {
					currentContollerStatus = ContollerStatus.delete;
				} else if (isInEditerOrMirror(x, y)) {
					if (stickers.get(focusStickerPosition).getStickerMode() == CameraSimpleSticker.StickerMode.text) {
						currentContollerStatus = ContollerStatus.edit;
					} else if (stickers.get(focusStickerPosition).getStickerMode() == CameraSimpleSticker.StickerMode.props) {
						currentContollerStatus = ContollerStatus.mirror;
					}
				} else {
					// A touch outside all handles refocuses the topmost sticker under the finger
					// and starts a drag; missing every sticker clears the focus.
					if (isFocusSticker(x, y)) {
						mLastPointX = x;
						mLastPointY = y;
						currentContollerStatus = ContollerStatus.move;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Delete runs only when both down and up land on the delete handle.
				if (isInDelete(x, y) && (currentContollerStatus == ContollerStatus.delete)) {// Delete
																							// function
					doDeleteSticker();
					mLastPointX = 0;
					mLastPointY = 0;
					currentContollerStatus = ContollerStatus.ignore;
				} else if (isInEditerOrMirror(x, y)) {
					if (stickers.get(focusStickerPosition).getStickerMode() == CameraSimpleSticker.StickerMode.text) {
						doEditSticker();
						mLastPointX = 0;
						mLastPointY = 0;
						currentContollerStatus = ContollerStatus.ignore;
					} else if (stickers.get(focusStickerPosition).getStickerMode() == CameraSimpleSticker.StickerMode.props) {
						doMirrorSticker();
					}
				}
				// Every release ends the gesture, whichever branch ran.
				mLastPointX = 0;
				mLastPointY = 0;
				currentContollerStatus = ContollerStatus.ignore;
				break;
			case MotionEvent.ACTION_CANCEL:
				mLastPointX = 0;
				mLastPointY = 0;
				currentContollerStatus = ContollerStatus.ignore;
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentContollerStatus == ContollerStatus.control) {
					// Rotates by the angle swept since the last event, about the centre mapped in
					// the last draw.
					stickers.get(focusStickerPosition).getmMatrix().postRotate(rotation(event), stickers.get(focusStickerPosition).getMapPointsDst()[8],
							stickers.get(focusStickerPosition).getMapPointsDst()[9]);
					float mx = stickers.get(focusStickerPosition).getMapPointsDst()[0];
					float my = stickers.get(focusStickerPosition).getMapPointsDst()[1];
					float length = caculateLength(mx, my);
					float dstLength = caculateLength(x, y) - deviation;
					float scaleSize = Math.abs(length - dstLength);
					if (scaleSize > 0) {
						// e.g. corner distance 100 and finger distance 130 with deviation 10 gives
						// 120/100, a 1.2 scale step; steps outside 0.5 to 5 are dropped and the
						// stored scale is left unchanged.
						float scale = dstLength / length;
						float currentScale = stickers.get(focusStickerPosition).getScaleSize() * scale;
						if (scale >= MIN_SCALE_SIZE && scale <= MAX_SCALE_SIZE) {// 限制缩放范围
							stickers.get(focusStickerPosition).getmMatrix().postScale(scale, scale, stickers.get(focusStickerPosition).getMapPointsDst()[8],
									stickers.get(focusStickerPosition).getMapPointsDst()[9]);
							stickers.get(focusStickerPosition).setScaleSize(currentScale);
						}
					}

					mLastPointX = x;
					mLastPointY = y;
				} else if (currentContollerStatus == ContollerStatus.move) {
					float cX = x - mLastPointX;
					float cY = y - mLastPointY;
					double length = Math.sqrt(cX * cX + cY * cY);
					// Drags shorter than 2 px are not applied and the last point is kept, so small
					// moves accumulate until they pass the threshold.
					if (length > 2 && canStickerMove(x, y)) {
						stickers.get(focusStickerPosition).getmMatrix().postTranslate(cX, cY);
						mLastPointX = x;
						mLastPointY = y;
					}
				}
				break;
			default:
				break;
			}
			invalidate();
		}
		return true;
	}

}
