/*
 * Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage, 1.x layout): the
 * library renders with OpenGL, which no JVM here runs. A filter keeps its settings; no shader is
 * compiled, so the GL hooks that subclasses override are never called by the stand-in.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.HashMap;
import java.util.Map;

public class GPUImageFilter {

    private final Map<Integer, Float> mFloats = new HashMap<Integer, Float>();
    private int mProgram;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    /** GL set-up of the program; only a renderer calls it. */
    public void onInit() {
    }

    /** Called after onInit by a renderer. */
    public void onInitialized() {
    }

    /** Called before each draw by a renderer. */
    protected void onDrawArraysPre() {
    }

    public int getProgram() {
        return mProgram;
    }

    /** Keeps the value of a uniform for the next draw. */
    protected void setFloat(int location, float floatValue) {
        mFloats.put(location, floatValue);
    }
}
