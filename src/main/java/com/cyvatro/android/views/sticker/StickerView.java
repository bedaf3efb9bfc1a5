/*
 * Shows a template image scaled to fit the view and lets the user place image and text stickers
 * over it, then select, drag, rotate, scale, mirror, edit or delete them by touch. Stickers live
 * in one list drawn in order; whichever gets focus is moved to the end, so it is drawn on top and
 * hit-tested first. onMeasure sizes the view to the template's aspect ratio and builds realMatrix,
 * which creatBitmap reuses to compose the final image. Hit tests rely on each sticker's mapped
 * corner points, which onDraw refreshes from the sticker matrix. The sticker layout can be written
 * to JSON and rebuilt from a JSON array on a background task.
 */
package com.cyvatro.android.views.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvatro.android.utils.log.MLog;
import com.belsavio.expression.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @说明：贴纸
 *
 */
public class StickerView extends ImageView {

	/**模板宽高比*/
	private float sizeRatio;

	/** 绘制模板用的缩放矩阵 */
	private Matrix realMatrix= new Matrix();
	
	/**
	 * Told when the edit icon of a focused text sticker is released, with that sticker's current
	 * text.
	 */
	private StickerEditListener stickerEditListener;

	public void setStickerEditListener(StickerEditListener stickerEditListener) {
		this.stickerEditListener = stickerEditListener;
	}
	/**
	 * Lets the host react to an edit request, for example by opening a text input and then calling
	 * changeText.
	 */
	public static interface StickerEditListener {
		public void stickerOnEdit(String currentText);
	}

	/** 最小缩放比例 */
	private final static float MIN_SCALE_SIZE = 0.5f;

	/** 最大缩放比例 */
	private final static float MAX_SCALE_SIZE = 5.0f;
	
	/** 贴纸view的可见区域 */
	private RectF mViewRect;

	/** 控制图标 */
	private Bitmap mControllerBitmap;

	/** 删除图标 */
	private Bitmap mDeleteBitmap;

	/**编辑图标*/
	private Bitmap mEditerBitmap;
	
	/**镜像图标*/
	private Bitmap mMirrorBitmap;
	/**
	 * Gesture mode chosen on ACTION_DOWN; ACTION_MOVE and ACTION_UP act on it, and ignore means
	 * the touch changes nothing.
	 */
	private enum ContollerStatus {
		control, move, delete,edit,mirror, ignore
	}

	/** 标识当前操作的状态 */
	private ContollerStatus currentContollerStatus;

	/** 上一次触摸的坐标 */
	private float mLastPointX;
	private float mLastPointY;

	/** 所有贴纸 */
	private List<Sticker> stickers = new ArrayList<Sticker>();

	/** 手指触碰的位置和控制图标的偏差值 */
	private float deviation;

	/** 外界设置贴纸处于focus状态时的回调接口 */
	private StickerOnFocusListener stickerOnFocusListener;

	/**
	 * Index of the focused sticker, or -1 for none; after setFocusSticker it is always the last
	 * index of the list.
	 */
	private int focusStickerPosition = -1;

	/** 移动贴纸的具体逻辑，x，y为当前触摸到的屏幕点 */
	private boolean canStickerMove(float x, float y) {
		// 判断贴纸是否可以在屏幕内进行移动，暂不需要
		if (mViewRect.contains(x, y)) {
			return true;
		}
		return true;
	}

	private Bitmap templateBitmap = null;// 当前模板bitmap
	/**
	 * templateId and templateUrl are written into the leading template entry of saveRawDataToJson.
	 */
	private long templateId = 0;// 模板ID
	private String templateLocalPath = "";// 模板本地缓存地址
	private String templateUrl = "";// 模板网络时返回的地址

	/** 计算点到贴纸中心的距离 */
	private float caculateLength(float x, float y) {
		// Distance from (x, y) to the point at indices 8 and 9 of the focused sticker's mapped
		// points, the same point rotation and scaling pivot on; needs focusStickerPosition >= 0.
		return (float) StickerUtils.lineSpace(x, y,
				stickers.get(focusStickerPosition).getMapPointsDst()[8],
				stickers.get(focusStickerPosition).getMapPointsDst()[9]);
	}

	/** 计算旋转的角度 */
	private float rotation(MotionEvent event) {
		// Signed angle swept around the pivot from the last touch point to the current one; last
		// at 0° and current at 30° gives +30. A jump across ±180, say 170 to -170, gives -340,
		// which rotates the same as +20.
		float alpha = calculateDegree(mLastPointX, mLastPointY);
		float beta = calculateDegree(event.getX(), event.getY());
		return beta - alpha;
	}

	/** 计算点和center之间的度数 ，x，y为当前触摸到的点*/
	private float calculateDegree(float x, float y) {
		double tranX = x
				- stickers.get(focusStickerPosition).getMapPointsDst()[8];
		double tranY = y
				- stickers.get(focusStickerPosition).getMapPointsDst()[9];
		return (float) Math.toDegrees(Math.atan2(tranY, tranX));
	}

	/** 判断触摸点是否在贴纸上，false为不在 */
	private boolean isFocusSticker(double x, double y) {
		// Walks from the end of the list so the topmost sticker wins where stickers overlap; a
		// miss on every sticker clears focus.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (isInContent(x, y, stickers.get(i))) {
				setFocusSticker(i);
				return true;
			}
		}
		setFocusSticker(-1);
		return false;
	}

	/** 是否在mapDst中，内部点击的时候可用 */
	private boolean isInContent(double x, double y, Sticker sticker) {
		// Builds the sticker's rotated quadrilateral from its four mapped corners, so a point
		// inside the bounding box but outside the tilted shape is not a hit.
		float[] mapPointsDst = sticker.getMapPointsDst();
		Region mRegion = new Region();
		RectF mRect = new RectF();
		Path mPath = new Path();
		mPath.reset();
		mPath.moveTo(mapPointsDst[0], mapPointsDst[1]);
		mPath.lineTo(mapPointsDst[2], mapPointsDst[3]);
		mPath.lineTo(mapPointsDst[4], mapPointsDst[5]);
		mPath.lineTo(mapPointsDst[6], mapPointsDst[7]);
		mPath.close();
		mPath.computeBounds(mRect, true);
		// Region.setPath needs a clip region, so the path's own bounds are used; coordinates are
		// truncated to whole pixels.
		mRegion.setPath(mPath, new Region((int) mRect.left, (int) mRect.top,
				(int) mRect.right, (int) mRect.bottom));
		if (mRegion.contains((int) x, (int) y)) {
			return true;
		}
		return false;
	}

	/** 设置焦点贴纸是position位置的那个 */
	private void setFocusSticker(int position) {
		// Marks only the sticker at position as focusable; a position outside the list leaves
		// every sticker unfocused.
		int focusPosition=-1;
		for (int i = 0; i < stickers.size(); i++) {
			if (i == position) {
				stickers.get(i).setFocusable(true);
				focusPosition=position;
			} else {
				stickers.get(i).setFocusable(false);
			}
		}
		// Moving the focused sticker to the end makes onDraw paint it last, on top, and makes
		// isFocusSticker test it first; the index then becomes size - 1.
		if(focusPosition>=0){
			Sticker st = stickers.remove(focusPosition);
			stickers.add(st);
			focusStickerPosition=stickers.size()-1;
		}else{
			focusStickerPosition=-1;
		}
		
		// The listener is told only when a sticker gained focus, never when focus is cleared.
		if (stickerOnFocusListener != null&&focusStickerPosition>=0) {
			Sticker sticker= stickers.get(focusStickerPosition);
			stickerOnFocusListener.onFocus(sticker);
			MLog.d("stickerOnFocusListener:"+focusStickerPosition);
		}
	}

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// All three constructors end here, so the icon bitmaps are loaded however the view is
		// created.
		init();
	}

	private void init() {
		currentContollerStatus = ContollerStatus.ignore;
		mControllerBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_expressediting_zoom);
		mEditerBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_expressediting_textediting);
		mMirrorBitmap=BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_expressediting_mirroring);
		mDeleteBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_expressediting_clear);

		// Records the laid-out size once; after that onMeasure reuses this size instead of
		// recomputing it from the template.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				recodeWidth = getWidth();
				recodeheight = getHeight();
				// Removed after the first layout so later layouts do not overwrite the recorded
				// size.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**向view中添加贴纸
	 * @param resId 
	 * @param bitmap
	 */
	public void addSticker(long resId,String resFile,Bitmap bitmap) {
		// The sticker is sized against the current view size, so before layout getWidth and
		// getHeight are 0 and that is what it receives.
		MLog.d(bitmap.getWidth() + "   " + bitmap.getHeight());
		Sticker sticker = new Sticker(resId,resFile,bitmap,
				this.getWidth(), this.getHeight());
		stickers.add(sticker);
		focusStickerPosition =stickers.size()-1;
		setFocusSticker(focusStickerPosition);
		this.invalidate();
	}

	/**向view中添加文字贴纸
	 * @param text
	 */

	public void addStickerByText(String text) {
		// Same add-and-focus sequence as addSticker, but for a sticker built from text alone.
		Sticker sticker= new Sticker(text, this.getWidth(),this.getHeight());
		stickers.add(sticker);
		focusStickerPosition =stickers.size()-1;
		setFocusSticker(focusStickerPosition);
		this.invalidate();
	}
	

	/**根据RawDataBean来创建贴纸
	 * 贴纸内容，以此决定了贴纸将要如何生成
	 */
	public void addStickerByRawData(RawDataBean data){
		// Rebuilds one sticker from saved data and gives it focus, like the other add methods.
		Sticker sticker= new Sticker(data,this.getWidth(), this.getHeight());
		stickers.add(sticker);
		focusStickerPosition =stickers.size()-1;
		setFocusSticker(focusStickerPosition);
		this.invalidate();
	}
	
	public void changeText(String text){
		// Applies only when the focused sticker is in text mode; with no focus or an image sticker
		// the call does nothing.
		if(stickers.size()>0&&focusStickerPosition>=0){	
			Sticker sticker = stickers.get(focusStickerPosition);
			if( sticker.getStickerMode() == Sticker.StickerMode.text){
				sticker.changeText(text);
				this.invalidate();
			}
		}
	}
	
	public void changeTextColor(int color){
		if(stickers.size()>0&&focusStickerPosition>=0){
			Sticker sticker = stickers.get(focusStickerPosition);
			if(sticker.getStickerMode() == Sticker.StickerMode.text){
				sticker.changeTextColor(color);
				this.invalidate();
			}
		}
	}
	/** 组装最终图片 */
	public Bitmap creatBitmap() {
		 
		// Composes at view size so the template, drawn through realMatrix, lines up with sticker
		// coordinates taken on screen; with a 1000x500 template shown at 720x360, the 720x360
		// result is then scaled up to 1000x500.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(),
				this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawBitmap(templateBitmap, realMatrix, null);
		for (int i = 0; i < stickers.size(); i++) {
			stickers.get(i).drawOnCanvas(canvas);
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		//缩放至真实大小
		bitmap =Bitmap.createScaledBitmap(bitmap, templateBitmap.getWidth(), templateBitmap.getHeight(), true);
		return bitmap;
	}

	/**
	 * 设置模板背景
	 * @param templateLocalPath  模板本地缓存文件路径，用户保存原始数据
	 * @param templateBitmap  模板原始Bitmap
	 */
	public void setTemplateImage(long templateId,String templateLocalPath,String templateUrl,Bitmap templateBitmap) {
		this.templateId = templateId;
		this.templateLocalPath = templateLocalPath;
		this.templateUrl=templateUrl;
		this.templateBitmap = templateBitmap;
		// Width over height, used by onMeasure; a 1000x500 template gives 2.0.
		sizeRatio = (float) templateBitmap.getWidth() / (float) templateBitmap.getHeight();
		this.setImageBitmap(templateBitmap);
		// Triggers onMeasure so the view can take the template's aspect ratio.
		this.requestLayout();
	}

	/**取模板本地路径
	 * @return templateLocalPath
	 */
	public String getTemplateLocalPath(){
		return templateLocalPath;
	}
	
	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}


	
	public Bitmap getTemplateBitmap(){
		return templateBitmap;
	}
	
	/**
	 * postInvalidate schedules the redraw through the view's message queue.
	 */
	public void clear() {
		this.stickers.clear();
		this.focusStickerPosition = -1;
		this.postInvalidate();

	}

	/**获得原始数据 */
	public ArrayList<RawDataBean> saveRawData() {
		ArrayList<RawDataBean> allDataBeans = new ArrayList<RawDataBean>();
		for (int i = 0; i < stickers.size(); i++) {
			// Each sticker converts its own geometry, given the current view width.
			allDataBeans.add(stickers.get(i).creatRawData(this.getWidth()));
		}
		return allDataBeans;
	}
	
	
	/**获得原始数据的JSON*/
	public String saveRawDataToJson() {
		// The first array entry is always the template with its id and URL, followed by one entry
		// per sticker in drawing order.
		JSONObject json =new JSONObject();
		JSONArray array=new JSONArray();
		JSONObject templateJson= new JSONObject();
		try {
			templateJson.put("type", "template");
			templateJson.put("id", templateId);
			templateJson.put("img_url", templateUrl);
			array.put(templateJson);
			for (int i = 0; i < stickers.size(); i++) {
				RawDataBean data = stickers.get(i).creatRawData(
				this.getWidth());
				
				JSONObject one = new JSONObject();
				
				// Image stickers store id, URL and mirror flag, text stickers store text and
				// color; both kinds store all four corner coordinates below.
				if(data.getType()==RawDataBean.TYPE_PROPS ){
					one.put("type", "props");
					one.put("id", data.getId());
					one.put("img_url", data.getImg_url());
					one.put("mirror", data.isMirror());							
					
				}else if(data.getType()==RawDataBean.TYPE_TEXT ){
					one.put("type", "text");
					one.put("text", data.getText());
					one.put("text_color", data.getText_color16());
				}
				one.put("x1", data.getX1());
				one.put("y1", data.getY1());
				one.put("x2", data.getX2());
				one.put("y2", data.getY2());
				one.put("x3", data.getX3());
				one.put("y3", data.getY3());
				one.put("x4", data.getX4());
				one.put("y4", data.getY4());
				array.put(one);				
			}
			// Because data is put only after every entry succeeds, a JSONException earlier leaves
			// json empty and the method returns "{}".
			json.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}

	/**异步通过JSON来获得贴纸 */
	public void creatStrickerFromRawData(final String json) {

		new AsyncTask<Object, Object, Sticker>() {
			@Override
			protected Sticker doInBackground(Object... params) {
				try {
					// Expects a top-level JSON array, not the object with a data key that
					// saveRawDataToJson returns.
					JSONArray jSONArray = new JSONArray(json);
					for (int i = 0; i < jSONArray.length(); i++) {
						JSONObject one = jSONArray.getJSONObject(i);
						if ("template".equals(one.getString("type"))) {
								// Called with no values, so onProgressUpdate adds nothing for the
								// template entry.
								publishProgress();	
							
						} else {
							RawDataBean rawDataBean=null;
							//兼容以前的
							if (i != 0 && one.has("res_file")) {
								String res_file = one.getString("res_file");
								rawDataBean = new RawDataBean(0, res_file, one
										.getDouble("x1"), one.getDouble("y1"),
										one.getDouble("x2"), one.getDouble("y2"),
										one.getDouble("x3"), one.getDouble("y3"),
										one.getDouble("x4"), one.getDouble("y4"));

							} else if(i != 0 && one.has("id")){ //贴纸
								String img_url = one.getString("img_url");
								rawDataBean = new RawDataBean(one.getInt("id"), img_url, one.getBoolean("mirror"), one.getDouble("x1"), one.getDouble("y1"),
										one.getDouble("x2"), one.getDouble("y2"),one.getDouble("x3"), one.getDouble("y3"),one.getDouble("x4"), one.getDouble("y4"));

							}else if(i != 0 && one.has("text")){ //文字
								rawDataBean = new RawDataBean(one.getString("text"),one.getString("text_color"), one.getDouble("x1"), one.getDouble("y1"), one
										.getDouble("x2"), one.getDouble("y2"), one
										.getDouble("x3"), one.getDouble("y3"), one
										.getDouble("x4"), one.getDouble("y4"));
							}
							// Stickers are built on the background thread with the view size read
							// there, and handed to the UI thread one at a time.
							if(rawDataBean!=null){
								Sticker sticker= new Sticker(rawDataBean,getWidth(),getHeight());
								publishProgress(sticker);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				// Runs on the UI thread, so the list is only changed there; focus is not touched,
				// so restored stickers are not selected.
				for (Object value : values) {
					stickers.add((Sticker) value);
				}
			}

			@Override
			protected void onPostExecute(Sticker result) {
				// Also runs after an exception, since doInBackground then returns null too, so
				// stickers added before the failure are still drawn.
				invalidate();
			}
		}.execute();
	}

	/** 焦点sticker发生变化的回调借口 */
	public static interface StickerOnFocusListener {
		public void onFocus(Sticker currentSticker);
	}

	public void setStickerOnFocusListener(
			StickerOnFocusListener stickerOnFocusListener) {

		this.stickerOnFocusListener = stickerOnFocusListener;
	}

	/** 判断点击点是否是删除图标 */
	private boolean isInDelete(float x, float y) {
		// 设置Rect
		float cornerX = stickers.get(focusStickerPosition).getMapPointsDst()[0];
		// Hit box is the delete icon's size centered on corner 0, where onDraw paints that icon.
		float cornerY = stickers.get(focusStickerPosition).getMapPointsDst()[1];
		RectF rect = new RectF(cornerX - mDeleteBitmap.getWidth() / 2, cornerY
				- mDeleteBitmap.getHeight() / 2, cornerX + mDeleteBitmap.getWidth()
				/ 2, cornerY + mDeleteBitmap.getHeight() / 2);
		return rect.contains(x, y);
	}
	/** 判断点击点是否是编辑或镜像图标 */
	private boolean isInEditerOrMirror(float x, float y) {

		// 设置Rect
		float cornerX = stickers.get(focusStickerPosition).getMapPointsDst()[2];
		// Hit box is the edit icon's size centered on corner 1; it is used for the mirror icon
		// too, so both are treated as the same size.
		float cornerY = stickers.get(focusStickerPosition).getMapPointsDst()[3];
		RectF rect = new RectF(cornerX - mEditerBitmap.getWidth() / 2, cornerY
				- mEditerBitmap.getHeight() / 2, cornerX + mEditerBitmap.getWidth()
				/ 2, cornerY + mEditerBitmap.getHeight() / 2);
		return rect.contains(x, y);
	}
	/** 判断点击点是否是控制图标 */
	private boolean isInController(float x, float y) {
		// 设置Rect
		float cornerX = stickers.get(focusStickerPosition).getMapPointsDst()[4];
		// Hit box is the controller icon's size centered on corner 2, the one used for rotating
		// and scaling.
		float cornerY = stickers.get(focusStickerPosition).getMapPointsDst()[5];
		RectF rect = new RectF(cornerX - mControllerBitmap.getWidth() / 2, cornerY
				- mControllerBitmap.getHeight() / 2, cornerX
				+ mControllerBitmap.getWidth() / 2, cornerY
				+ mControllerBitmap.getHeight() / 2);
		return rect.contains(x, y);
	}

	/** 删除贴纸 */
	private void doDeleteSticker() {
		// Needs focusStickerPosition >= 0; removing the focused sticker leaves no sticker focused.
		stickers.remove(focusStickerPosition);
		focusStickerPosition =-1;
		this.invalidate();
	}

	/**编辑文字*/
	private void doEditSticker(String currentText){
		// Without a listener the edit request is dropped.
		if(stickerEditListener!=null){
			stickerEditListener.stickerOnEdit(currentText);
		}
		
	}
	
	/**镜像*/
	private void doMirrorSticker(){
		// Flips the focused image sticker; only reached for props mode.
		stickers.get(focusStickerPosition).setMirror();
		this.invalidate();
	}
	
	/**
	 * Reused by onDraw for each focused sticker's border so no Path is allocated per frame.
	 */
	Path path = new Path();

	/**
	 * Size captured by the first global layout; while both are 0, onMeasure derives the size from
	 * the template.
	 */
	int recodeWidth = 0;
	int recodeheight = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (templateBitmap != null) {
			// Fits the template inside the given space while keeping sizeRatio: a 1000x500
			// template in 720x1280 gives 720x360 and scale 0.72.
			if (recodeWidth == 0 && recodeheight == 0) {
			float bitmapWidth = templateBitmap.getWidth();
	        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	        float ratio;
			int virtualHeight = (int) (widthSize / sizeRatio);
			// For a 500x1000 template (ratio 0.5) in 720x1280, virtualHeight 1440 exceeds 1280, so
			// the view becomes 640x1280 and the scale is 640/500 = 1.28.
			if (virtualHeight > heightSize) {// 按照宽度等于高度比，算出的高超过范围了，说明是长图
				int virtualWidth = (int) (heightSize * sizeRatio);
				this.setMeasuredDimension(virtualWidth, heightSize);
				 ratio = virtualWidth / bitmapWidth;
			} else {
				this.setMeasuredDimension(widthSize, virtualHeight);
			    ratio = widthSize / bitmapWidth;
			}
			 // The same matrix draws the template on screen and in creatBitmap, keeping both at
			 // one scale.
			 realMatrix.reset();
	        realMatrix.postScale(ratio, ratio);
		    setImageMatrix(realMatrix); 
			} else {
				this.setMeasuredDimension(recodeWidth, recodeheight);
			}

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (stickers.size() > 0) {
			for (int i = 0; i < stickers.size(); i++) {
				Sticker sticker = stickers.get(i);
				// Refreshes the mapped points from the current matrix; every hit test and gesture
				// reads these points, so they reflect the last draw.
				sticker.getmMatrix().mapPoints(sticker.getMapPointsDst(),sticker.getMapPointsSrc());
				sticker.drawOnCanvas(canvas);
				// Only the focused sticker gets a border and control icons.
				if (sticker.isFocusable()) {
					float[] dst = sticker.getMapPointsDst();

					path.reset();
					path.moveTo(dst[0], dst[1]);
					path.lineTo(dst[2], dst[3]);
					path.lineTo(dst[4], dst[5]);
					path.lineTo(dst[6], dst[7]);
					path.close();

					canvas.drawPath(path, sticker.getmBorderPaint());
					// 画左上角的删除图标
					canvas.drawBitmap(mDeleteBitmap, dst[0]
							- mDeleteBitmap.getWidth() / 2, dst[1]
							- mDeleteBitmap.getHeight() / 2, null);
					// 画右下角的旋转和缩放图标
					canvas.drawBitmap(mControllerBitmap, dst[4]
							- mControllerBitmap.getWidth() / 2, dst[5]
							- mControllerBitmap.getHeight() / 2, null);
					// 画右上角的编辑图标或镜像图标
					if (sticker.getStickerMode() == Sticker.StickerMode.text) {
						// The top-right corner shows the edit icon for text stickers and the
						// mirror icon for image stickers.
						canvas.drawBitmap(mEditerBitmap, dst[2]
								- mEditerBitmap.getWidth() / 2, dst[3]
								- mEditerBitmap.getHeight() / 2, null);
					} else if (sticker.getStickerMode() == Sticker.StickerMode.props) {
						canvas.drawBitmap(mMirrorBitmap, dst[2] - mMirrorBitmap.getWidth() / 2, dst[3] - mMirrorBitmap.getHeight() / 2, null);
					}

				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Built once from the measured size at the first touch.
		if (mViewRect == null) {
			mViewRect = new RectF(0, 0, this.getMeasuredWidth(),this.getMeasuredHeight());
		}
		// With no stickers every touch is consumed but ignored.
		if (stickers.size() > 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastPointY = y;
				mLastPointX = x;
				// With a sticker focused, its icons are tested first, then any sticker body; a
				// touch on nothing keeps the current focus and leaves the mode as it was.
				if (focusStickerPosition >= 0) {
					if (isInDelete(x, y)) {
						currentContollerStatus = ContollerStatus.delete;
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if (isInEditerOrMirror(x, y)) {
						if (stickers.get(focusStickerPosition).getStickerMode() == Sticker.StickerMode.text) {
							currentContollerStatus = ContollerStatus.edit;
						} else if (stickers.get(focusStickerPosition).getStickerMode() == Sticker.StickerMode.props) {
							currentContollerStatus = ContollerStatus.mirror;
						}
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if (isInController(x, y)) {
						// Stores how far the finger starts from the pivot beyond corner 0, so the
						// size does not jump on the first move; corner at 100 and finger at 110
						// gives 10.
						float initLength = caculateLength(stickers.get(focusStickerPosition).getMapPointsDst()[0],stickers.get(focusStickerPosition).getMapPointsDst()[1]);
						float currentLength = caculateLength(x, y);
						deviation = currentLength - initLength;
						currentContollerStatus = ContollerStatus.control;
						getParent().requestDisallowInterceptTouchEvent(true);
					} else if(isFocusSticker(x, y)) {
						// Touching a sticker body focuses it and starts a drag; parent scrolling
						// is blocked for every gesture that starts on a sticker.
						currentContollerStatus = ContollerStatus.move;
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else {
					// Without focus only the sticker bodies can be hit.
					if (isFocusSticker(x, y)) {
						currentContollerStatus = ContollerStatus.move;
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				if (focusStickerPosition >= 0) {
					// Rotation is applied before scaling, and both pivot on the point at indices 8
					// and 9 from the last draw.
					if (currentContollerStatus == ContollerStatus.control) {
						// 旋转
						stickers.get(focusStickerPosition).getmMatrix().postRotate(rotation(event),stickers.get(focusStickerPosition).getMapPointsDst()[8],	stickers.get(focusStickerPosition).getMapPointsDst()[9]);
						// 放大缩小
						float initLength = caculateLength(stickers.get(focusStickerPosition).getMapPointsDst()[0],stickers.get(focusStickerPosition).getMapPointsDst()[1]);
						// Scale is the ratio of the corrected finger distance to the current
						// corner distance: corner at 100 and finger 160 with deviation 10 gives
						// 150/100 = 1.5.
						float currentLength = caculateLength(x, y)- deviation;
						float residue = currentLength - initLength;// <0是缩小操作//>0是放大操作
						if (Math.abs(residue) > 0.0) {
							float scale = currentLength / initLength;
							float currentScaleSize = stickers.get(focusStickerPosition).getScaleSize() * scale;
							// The range bounds each step's factor, not the total; a step outside
							// 0.5 to 5 is dropped, while scaleSize tracks the running product.
							if(scale>=MIN_SCALE_SIZE&&scale<=MAX_SCALE_SIZE){
								stickers.get(focusStickerPosition).getmMatrix().postScale(scale, scale, stickers.get(focusStickerPosition).getMapPointsDst()[8], stickers.get(focusStickerPosition).getMapPointsDst()[9]);
							stickers.get(focusStickerPosition).setScaleSize(currentScaleSize);
							}
						}
						mLastPointX = x;
						mLastPointY = y;
					} else if (currentContollerStatus == ContollerStatus.move) {
						float distanceX = x - mLastPointX;
						float distanceY = y - mLastPointY;
						// Moves of 2 px or less are ignored without updating the last point, so
						// small moves add up until they pass the threshold.
						if (Math.sqrt(distanceX * distanceX + distanceY * distanceY) > 2) {
							if (canStickerMove(x, y)) {
								stickers.get(focusStickerPosition).getmMatrix().postTranslate(distanceX, distanceY);
								mLastPointX = x;
								mLastPointY = y;
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (focusStickerPosition >= 0) {
					// Delete needs both the press and the release on the delete icon.
					if (isInDelete(x, y) && currentContollerStatus == ContollerStatus.delete) {
						doDeleteSticker();
						mLastPointY = mLastPointX = 0;
						currentContollerStatus = ContollerStatus.ignore;
					} else if (isInEditerOrMirror(x, y)) {
						// Edit or mirror fires whenever the finger is released on that icon.
						if (stickers.get(focusStickerPosition).getStickerMode() == Sticker.StickerMode.text) {
							doEditSticker(stickers.get(focusStickerPosition).getCurrentText());
							mLastPointY = mLastPointX = 0;
							currentContollerStatus = ContollerStatus.ignore;
						} else if (stickers.get(focusStickerPosition).getStickerMode() == Sticker.StickerMode.props) {
							doMirrorSticker();
						}
					}
				}
				// Every release ends the gesture, whichever branch ran.
				mLastPointY = mLastPointX = 0;
				currentContollerStatus = ContollerStatus.ignore;
				break;
			case MotionEvent.ACTION_CANCEL:
				mLastPointX = mLastPointY = 0;
				currentContollerStatus = ContollerStatus.ignore;
				break;
			}
			this.invalidate();
		}
		// Always consumes the event, so later events of the gesture keep arriving.
		return true;
	}
}
