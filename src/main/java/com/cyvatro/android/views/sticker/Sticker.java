/*
 * Represents one movable sticker layer on a bgWidth by bgHeight background, either a bitmap prop
 * or a block of text. Its Matrix maps the unscaled content rectangle (oldWidth by oldHeight) onto
 * the background; mapPointsSrc holds that rectangle's four corners and center, and mapPointsDst
 * their mapped positions. Construction runs init for the dashed border paint, then initText for
 * text to measure the content, then initPositon to center and clamp the size. A sticker restored
 * from a RawDataBean then replaces the matrix with the saved scale, rotation and translation.
 * creatRawData writes the mapped corners back into a bean, normalized by width.
 */
package com.cyvatro.android.views.sticker;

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

public class Sticker {
    private Paint mBorderPaint;//边框paint
    /**
     * Maps content coordinates to background coordinates; getmMatrix returns this same instance,
     * so callers' changes act on it directly.
     */
    private Matrix mMatrix=new Matrix(); //操作sticker的图片矩阵
    private float[] mapPointsSrc;
    /**
     * Ten floats: x,y pairs for the four corners and then the center, in the same order as
     * mapPointsSrc.
     */
    private float[] mapPointsDst=new float[10];//操作得到的四个顶点和中心点坐标数据
    private Bitmap bitmap;//图片
    private StickerMode stickerMode;//显示模式

    private boolean focusable=false;//当前模板是否获得焦点

    private TextPaint textPaint;

    private final static float INIT_FONT_SIZE=100f;
    /**
     * Drives the text size as INIT_FONT_SIZE * scaleSize, so 0.5 gives 50.
     */
    private float scaleSize =1;//当前的缩放比例

    private int bgWidth=0;//背景替换的底图
    private int bgHeight=0;

    /**
     * For props this is the bitmap size; for text it is the StaticLayout size measured at
     * INIT_FONT_SIZE.
     */
    private int oldWidth=0;//新图片宽度
    private int oldHeight=0;//新图片高度
    private long id=0;
    private String img_url="";
    private boolean isMirror=false;

    public enum StickerMode{
        props,text//道具或者文字
    }
    private String currentText ="";
    private int currentTextColor= Color.BLACK;





    public Sticker(long id, String img_url,   Bitmap bitmap,int bgWidth,int bgHeight) {
        this.id = id;
        this.img_url = img_url;
        this.bitmap = bitmap;
        this.stickerMode=StickerMode.props;
        // The bitmap must be non-null; its size becomes the unscaled content rectangle.
        oldWidth = bitmap.getWidth();
        oldHeight = bitmap.getHeight();
        this.bgHeight=bgHeight;
        this.bgWidth=bgWidth;
        init();
        initPositon();
    }
    public Sticker(String currentText,int bgWidth,int bgHeight) {
        //文字模式传递进来的分别文字内容和宽高
        this.stickerMode=StickerMode.text;
        this.bgHeight=bgHeight;
        this.bgWidth=bgWidth;
        this.textPaint = new TextPaint();
        textPaint.setTextSize(INIT_FONT_SIZE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        init();
        // initText has to run before initPositon, because it sets oldWidth and oldHeight, which
        // centering and clamping use.
        initText(currentText,this.currentTextColor);
        initPositon();
    }
    public Sticker(RawDataBean bean, int bgWidth,int bgHeight) {

        // Any type other than TYPE_PROPS, TYPE_TEMPLATE included, takes the text branch.
        if (bean.getType() == RawDataBean.TYPE_PROPS) {
            this.stickerMode=StickerMode.props;
            this.id = bean.getId();
            this.img_url = bean.getImg_url();
            this.isMirror = bean.isMirror();
            bitmap = bean.getBitmap();
            oldWidth = bitmap.getWidth();
            oldHeight = bitmap.getHeight();
            this.bgHeight=bgHeight;
            this.bgWidth=bgWidth;
            init();

            // Fills mapPointsSrc and mapPointsDst; dealPosFromRawData then resets the matrix this
            // built.
            initPositon();
            //从上一个状态恢复替换
            dealPosFromRawData(bean);
        }else {
            this.stickerMode=StickerMode.text;
            this.bgHeight=bgHeight;
            this.bgWidth=bgWidth;
            this.textPaint = new TextPaint();
            textPaint.setTextSize(INIT_FONT_SIZE);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            init();
            // scaleSize is still 1 here, so the text is measured at INIT_FONT_SIZE.
            initText(bean.getText(),bean.getText_color());
            initPositon();
            dealPosFromRawData(bean);
        }
    }

    /**
     * 图层操作状态恢复
     * @param bean
     */
    private void dealPosFromRawData(RawDataBean bean) {
        // The reset drops the centering and clamping from initPositon. Scaling and rotating about
        // the origin keep (0,0) fixed, so the final translate puts the content's top-left exactly
        // on the saved corner 1.
        this.mMatrix.reset();
        scaleSize= bean.getScale(oldWidth, bgWidth);
        this.mMatrix.postScale(scaleSize, scaleSize);
        this.mMatrix.postRotate(bean.getDegrees(bgWidth));
        this.mMatrix.postTranslate(bean.getTranslatex(bgWidth),bean.getTranslatey(bgWidth));
        // For text this also sets the paint size to the restored scale; for props it only stores
        // the value.
        setScaleSize(scaleSize);//对文字而言判断，对道具而言没有作用
    }


    private void init(){
        mBorderPaint=new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(DensityUtil.dip2px(2));
        mBorderPaint.setColor(Color.parseColor("#FF555555"));//边框的灰色
        // Dashes of 20 px on and 10 px off, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{20, 10, 20, 10},1);
        mBorderPaint.setPathEffect(effects);

    }
    private void initPositon(){

        // The subtraction and halving happen in int before conversion: 1081 - 100 = 981 gives 490.
        // The result is negative when the content is larger than the background.
        float dx = (bgWidth-oldWidth)/2;
        float dy = (bgHeight-oldHeight)/2;

        mMatrix.postTranslate(dx, dy);//点坐标到中心区域
        //这里是一次性初始化数据的点，但是之后的点都是通过mMatrix计算过来
        mapPointsSrc=new float[]{0,0,//左上角
                oldWidth,0,//右上角
                oldWidth,oldHeight,//右下角
                0,oldHeight,//左下角
                oldWidth/2,oldHeight/2};//中心点
        // Maps the corners and center after centering, so indices 8 and 9 hold the center in
        // background coordinates; oldWidth/2 in the source array is also int division.
        mMatrix.mapPoints(mapPointsDst, mapPointsSrc);

        // Clamps the content width to between bgWidth/4 (int division) and bgWidth-100. With
        // bgWidth 1080, a 2000 px bitmap gets 980/2000 = 0.49, and a 200 px one gets 270/200 =
        // 1.35.
        float max=bgWidth-100;//图片最大宽度
        float min=bgWidth/4;//图片最小宽度
        float scale=1;
        if (oldWidth>max){
            scale=max/oldWidth;
        }else if (oldWidth<min){
            scale=min/oldWidth;
        }
        // Scaling about the mapped center keeps the sticker centered while it resizes.
        mMatrix.postScale(scale, scale, mapPointsDst[8], mapPointsDst[9]);

        //设置scaleSize字体大小就变换了
        setScaleSize(scale);
    }




    public void changeText(String currentText){
        if (stickerMode==StickerMode.text){
            initText(currentText,currentTextColor);
            // Rebuilds the source rectangle from the newly measured size; the matrix and
            // mapPointsDst are left as they were.
            mapPointsSrc=new float[]{0,0,//左上角
                    oldWidth,0,//右上角
                    oldWidth,oldHeight,//右下角
                    0,oldHeight,//左下角
                    oldWidth/2,oldHeight/2};//中心点
        }
    }
    /**
     * Only the color changes, and color does not affect layout size, so no remeasure is needed.
     */
    public void changeTextColor(int currentTextColor){
        if (stickerMode==StickerMode.text){
            this.currentTextColor=currentTextColor;
            if (this.textPaint!=null){
                textPaint.setColor(this.currentTextColor);
            }
        }
    }

    private void initText(String currentText,int currentTextColor){
        this.currentText=currentText;
        this.currentTextColor=currentTextColor;
        textPaint.setColor(this.currentTextColor);
        // Measures at the base size so oldWidth and oldHeight stay unscaled; the last line of this
        // method reapplies the scaled size.
        textPaint.setTextSize(INIT_FONT_SIZE);

        int textWidth =0;
        // With several lines the content width is the widest line after splitting on "\n".
        if (this.currentText.contains("\n")) {
            String[] strs = this.currentText.split("\n");//按换行切分
            for (int i=0;i< strs.length;i++) {
                int linewidth = (int) textPaint.measureText(strs[i]);
                if (linewidth>textWidth){
                    textWidth=linewidth;
                }
            }
        } else {
            textWidth = (int) textPaint.measureText(this.currentText);
        }
        //记得加上linespace和paddingleft paddingright
        textWidth += 20;

        StaticLayout staticLayout = new StaticLayout(
                this.currentText,
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_CENTER,
                1.0F,
                0.0F,
                true);
        // The layout width equals textWidth, and its height comes from the line count at the base
        // size.
        oldWidth = staticLayout.getWidth();
        oldHeight = staticLayout.getHeight();
        textPaint.setTextSize(INIT_FONT_SIZE*scaleSize);
    }

    public void drawOnCanvas(Canvas canvas ){
        if (getStickerMode()==Sticker.StickerMode.props){//如果是道具的话
            // A prop is drawn straight through the matrix, with no paint.
            canvas.drawBitmap(this.getBitmap(), this.getmMatrix(), null);
        }else  if (getStickerMode()==Sticker.StickerMode.text){//如果是文字的话
            float[] mapPointsDst= this.getMapPointsDst();
            // Rotation is the angle of the mapped top edge (corners 0 and 1); (0,0) to (100,100)
            // gives 45 degrees.
            float degree = (float) Math.toDegrees(Math.atan2(mapPointsDst[3]-
                    mapPointsDst[1], mapPointsDst[2]-mapPointsDst[0]));
            canvas.save();
            //left直接是第一个点就可以
            canvas.translate(mapPointsDst[0], mapPointsDst[1]);
            canvas.rotate(degree);
            // The wrap width is the length of the mapped top edge, so the text reflows to the
            // sticker's current width; the paint already carries the scaled size from
            // setScaleSize.
            StaticLayout staticLayout = new StaticLayout(
                    this.getCurrentText(),
                    this.getTextPaint(),
                    (int) StickerUtils.lineSpace(mapPointsDst[0], mapPointsDst[1], mapPointsDst[2], mapPointsDst[3]),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0F,
                    0.0F,
                    true);
            staticLayout.draw(canvas);//这里注意了：StaticLayout直接保存了画笔的属性进能绘制
            // Undoes the translate and rotate so later drawing on this canvas is unaffected.
            canvas.restore();
        }
    }

    /**
     * Returns the live array, not a copy, so callers see and change this sticker's state.
     */
    public float[] getMapPointsDst(){
        return mapPointsDst;
    }
    public float getScaleSize() {
        return scaleSize;
    }

    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
        //同时也设置字体大小
        if(this.textPaint!=null) {
            // The font size follows the scale: 1.5 gives 150.
            float tmpSize=this.scaleSize*INIT_FONT_SIZE;
            this.textPaint.setTextSize(tmpSize);//设置字体的同时也设置文字缩放
            MLog.d("setScaleSize: "+this.mMatrix+"  TextSize:"+tmpSize);
        }
    }
    /**
     * Toggles the flag and replaces the bitmap with a horizontally flipped copy, so calling it
     * twice restores the original orientation.
     */
    public void setMirror(){
        if (isMirror) {
            isMirror=false;
        }else {
            isMirror=true;
        }
        //实现镜像这个功能
        Matrix mirrorMatrix = new Matrix();
        // A -1 x-scale about x = oldWidth/2 maps x to oldWidth - x, so the flipped image stays in
        // the same bounds.
        mirrorMatrix.postScale(-1,1, oldWidth/2f, oldHeight/2f);//x水平翻转，y不翻转
        Bitmap mirrorBitmap = Bitmap.createBitmap(oldWidth, oldHeight, Bitmap.Config.ARGB_8888);//重新创建bitmap
        Canvas mirrorCanvas = new Canvas(mirrorBitmap);
        mirrorCanvas.drawBitmap(bitmap, mirrorMatrix, null);
        mirrorCanvas.save(Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        mirrorCanvas.restore();
        bitmap=mirrorBitmap;
    }


    //恢复本模板状态的数据，并且保存成对象返回
    public RawDataBean creatRawData(int bgWidth){
        // Dividing by the width makes the data independent of the background size: x 540 on 1080
        // becomes 0.5. The center point is not saved.
        float x1 = mapPointsDst[0]/bgWidth;
        float y1 = mapPointsDst[1]/bgWidth;
        float x2 = mapPointsDst[2]/bgWidth;
        float y2 = mapPointsDst[3]/bgWidth;
        float x3 = mapPointsDst[4]/bgWidth;
        float y3 = mapPointsDst[5]/bgWidth;
        float x4 = mapPointsDst[6]/bgWidth;
        float y4 = mapPointsDst[7]/bgWidth;

        RawDataBean bean;
        // Props keep id, URL, bitmap and mirror flag; text keeps only its content and color.
        if (stickerMode==StickerMode.props){
            bean= new RawDataBean(x1,y1,x2,y2,x3,y3,x4,y4,id,img_url,bitmap,isMirror);
        }else {
            bean=new RawDataBean(x1,y1,x2,y2,x3,y3,x4,y4,currentText,currentTextColor);
        }
        return bean;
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
    public String getCurrentText() {
        return currentText;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }



}
