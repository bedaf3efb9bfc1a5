/*
 * Distance helper; Sticker uses it to size text layouts to the top edge.
 */
package com.cyvatro.android.views.sticker;

public class StickerUtils {

    /**
     * 求两点连线的长度
     */
    public static double lineSpace(double x1, double y1, double x2,
                                   double y2) {
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
}
