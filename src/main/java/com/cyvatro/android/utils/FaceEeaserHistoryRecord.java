/*
 * Keeps a bounded undo/redo list of bitmaps, with currentIndex marking the entry now shown.
 * addHistory appends after the current entry, first dropping any entries beyond it and then the
 * oldest once eight are held. getHistoryPre and getHistoryNext move the index one step back or
 * forward and return the entry there, never leaving the list's bounds.
 */
package com.cyvatro.android.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 功能描述 :用于存储EeaserView的历史操作记录
 */
public class FaceEeaserHistoryRecord extends ArrayList<Bitmap> {

    /** 最大存储长度 */
    private static final int MAXSIZE = 8;

    /** 当前索引 */
    private int currentIndex = -1;

    /**
     * 获取前一图片
     * @return Bitmap
     */
    public Bitmap getHistoryPre() {
        Bitmap retBitmap = null;
        if (currentIndex == -1) {
            retBitmap = null;
        } else if (currentIndex == 0) {
            // At the oldest entry the index stays at 0, so repeated undo keeps returning the same
            // bitmap.
            retBitmap = get(currentIndex);
        } else if (currentIndex > 0) {
            currentIndex--;
            retBitmap = get(currentIndex);
        }

        return retBitmap;

    }

    /**
     * 获取后一图片
     * @return Bitmap
     */
    public Bitmap getHistoryNext() {
        Bitmap retBitmap = null;
        if (currentIndex == -1) {
            retBitmap = null;
        } else if (currentIndex == size() - 1) {
            // At the newest entry the index stays put, so repeated redo keeps returning the last
            // bitmap.
            retBitmap = get(currentIndex);
        } else if (currentIndex < size() - 1) {
            currentIndex++;
            retBitmap = get(currentIndex);
        }

        return retBitmap;
    }

    /**
     * 添加记录
     * @param bitmap <code>Bitmap</code>
     */
    public void addHistory(Bitmap bitmap) {
        if (currentIndex == size() - 1) {
            if (size() >= MAXSIZE) {
                remove(0);
            }
            add(bitmap);

        } else if (currentIndex >= 0) {
            // Adding after an undo discards the redo entries; e.g. five entries with currentIndex
            // 2: entries 3 and 4 go, the new bitmap becomes entry 3 and currentIndex becomes 3.
            removeRange(currentIndex + 1, size());
            if (size() >= MAXSIZE) {
                remove(0);
            }
            add(bitmap);
        } else if (currentIndex == -1) {
            add(bitmap);
        }
        currentIndex = size() - 1;

    }

}
