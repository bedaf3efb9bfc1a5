/*
 * Stand-in for GPUImage's GPUImageTwoInputFilter (jp.co.cyberagent.android.gpuimage, 1.x layout):
 * the library renders with OpenGL, which no JVM here runs. Keeps the second input, a bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap mBitmap;

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
