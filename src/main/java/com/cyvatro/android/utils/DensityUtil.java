/*
 * Converts between dip and pixels using the application context's display density.
 */
package com.cyvatro.android.utils;

import com.cyvatro.android.app.FaceApplication;

public class DensityUtil {

    /**
     * dip转为PX
     */
    public static int dip2px(float dipValue) {
        float scale = FaceApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value; for example, 10.3 dip at
        // density 2.0 gives 21.1, so 21 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * PX转为dip
     */
    public static int px2dip(float pxValue) {
        float scale = FaceApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
