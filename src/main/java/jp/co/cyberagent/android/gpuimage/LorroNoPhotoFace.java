/*
 * A two-input filter that draws a grayscale, high-contrast camera image under a stencil image and
 * blends the two by the stencil's alpha. The vertex shader sends only the first varying through
 * the mvp matrix, so translate, scale and rotate move the camera image while the stencil stays
 * fixed. The fragment shader then stretches the camera coordinates vertically by picAspect.
 * Uniform locations are looked up in onInit and the stored brightness and aspect are pushed in
 * onInitialized. The matrix is uploaded in onDrawArraysPre before each draw, so matrix changes
 * show on the next frame.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class LorroNoPhotoFace extends GPUImageTwoInputFilter {
    private static final String TAG = "GPUImageSaturationBlendFliter";
    /**
     * Both varyings come from the second coordinate attribute. The first is shifted so 0.5 becomes
     * the origin, multiplied by mvp and shifted back, so transforms pivot on the texture centre;
     * with an identity mvp, (0.2, 0.7) stays (0.2, 0.7).
     */
    public static final String SATURATION_BLEND_VERTEX_SHADER = "" +
        	"uniform mat4 mvp;\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "\t highp vec4 tex1 = mvp * vec4(inputTextureCoordinate2.xy - 0.5, 0.0, 1.0);\n" +
            "\t textureCoordinate = tex1.xy + 0.5;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";
    /**
     * The y offset from centre is divided by picAspect, so with picAspect 2 a y of 0.9 samples
     * 0.7. Gray uses 0.299/0.587/0.114 weights, then contrast 2.0 doubles the distance from 0.5
     * before fbrightness is added: gray 0.6 with fbrightness 0 gives 0.7. The stencil rgb is
     * divided by its alpha, treating it as premultiplied, and mix shows only the camera at alpha 0
     * and only the stencil at alpha 1.
     */
    public static final String SATURATION_BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " \n" +
            " uniform highp float picAspect;\n" +
            " uniform highp float fbrightness;\n" +
            " \n" +
            " \n" +
            " lowp vec4 gray_filter(lowp vec4 inputColor){\n" +
            "     lowp float gray = 0.299*inputColor.r + 0.587*inputColor.g + 0.114*inputColor.b;\n" +
            "     return vec4(gray, gray, gray, inputColor.a);\n" +
            " }\n" +
            " \n" +
            " lowp vec4 bright_contrast_filter(lowp vec4 inputColor, lowp float brightness, lowp float contrast){\n" +
            "     lowp vec3 resultColor = (inputColor.xyz - 0.5) * contrast + 0.5 + brightness;\n" +
            "     return vec4(resultColor, inputColor.a);\n" +
            " }\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     \n" +
            "     highp vec2 tex1 = textureCoordinate;\n" +
            "     \n" +
            "    \n" +
            "     \n" +
            "     highp vec2 tex2 = textureCoordinate2;\n" +
            "    \n" +
            "    tex1 -= 0.5;\n" +
            "     tex1 = vec2(tex1.x, tex1.y / picAspect);\n" +
            "     tex1 += 0.5;\n" +
            "     \n" +
            "     highp vec4 cameraColor = texture2D(inputImageTexture, tex1);\n" +
            "     highp vec4 stencilColor = texture2D(inputImageTexture2, tex2);\n" +
            "     \n" +
            "     cameraColor = gray_filter(cameraColor);\n" +
            "\n" +
            "     cameraColor = bright_contrast_filter(cameraColor, fbrightness, 2.0);\n" +
            "\n" +
            "     \n" +
            "     highp float alpha = stencilColor.a;\n" +
            "     if(stencilColor.a > 0.0)\n" +
            "         stencilColor = vec4(stencilColor.rgb / stencilColor.a, 1.0);\n" +
            "     else\n" +
            "         stencilColor = vec4(stencilColor.rgb, 1.0);\n" +
            "\n" +
            "     \n" +
            "     gl_FragColor = mix(cameraColor, stencilColor, alpha);\n" +
            "     \n" +
            "     \n" +
            " }\n";
   private int mBrightnessLocation;
   private int mvp_uniform_location;
   /**
    * The shader adds this value straight after contrast, so the default 0.5 lifts a mid-gray of
    * 0.5 to 1.0.
    */
   private float mBrightness = 0.5f;
   private int mPicAspectLocation;
   private float mPicAspect = 1.0f;
   /**
    * Each translate, scale and rotate call multiplies into this matrix, so the calls add up in the
    * order they are made.
    */
   private float[] mvp = new float[16];
   private float[] identity = new float[16];
    public LorroNoPhotoFace() {
        super(SATURATION_BLEND_VERTEX_SHADER, SATURATION_BLEND_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "fbrightness");
        mPicAspectLocation = GLES20.glGetUniformLocation(getProgram(), "picAspect");

        mvp_uniform_location = GLES20.glGetUniformLocation(getProgram(),"mvp");
        // Resetting here discards any transforms applied before initialization.
        Matrix.setIdentityM(mvp,0);
        Matrix.setIdentityM(identity,0);
    }
    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The upload runs before every draw because the matrix can change between frames.
        GLES20.glUniformMatrix4fv(mvp_uniform_location,1,false,mvp,0);
    }
    @Override
    public void onInitialized() {
        super.onInitialized();
        // The stored values are set again because uniform locations exist only after onInit.
        setBrightness(mBrightness);
        setPicAspect(mPicAspect);
    }

    public void setBrightness(final float brightness) {
        mBrightness = brightness;
        Log.d("BRIGHTNESS","brightness is " + mBrightness);
        setFloat(mBrightnessLocation, mBrightness);
    }

    public void setPicAspect(float picAspect){
        mPicAspect = picAspect;
        setFloat(mPicAspectLocation, mPicAspect);
    }
    // The matrix maps texture coordinates, so the x offset is applied inverted
    public void translate(float x,float y,float z){
        Matrix.translateM(mvp, 0, -x, y, z);
    }
    // Scaling texture coordinates uses the reciprocal factors
    public void scale(float w,float h, float z ){
        // A zero factor gives infinite matrix entries, not an exception. scale(2,2,1) halves
        // offsets from the centre, so the camera image looks twice as large.
        Matrix.scaleM(mvp,0,1.0f/w,1.0f/h,1.0f/z);
    }
    public void rotate(float angle,float x,float y,float z){

     // The angle is negated for the same reason as the x translation; rotateM takes degrees.
     Matrix.rotateM(mvp,0,-angle,x,y,z);

    }
    public void mvpReset(){
        // All added-up transforms are dropped, and the next draw uploads the identity.
        Matrix.setIdentityM(mvp,0);
    }
}
