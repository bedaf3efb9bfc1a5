package com.cyvatro.android.utils;

import android.graphics.Bitmap;

/** 
* 功能描述 : 定义与滤镜选择和表情选择有关的回调函数
*/
public interface FaceFilterSelectListener {

    /**
     * 功能描述: 当面具选择的时候,回调该方法.
     * 
     * @param bitmap <code>Bitmap</code>
     * @param index 当前选择的面具索引值
     */
    void onFaceSelect(Bitmap bitmap, int index);

    /**
     * 功能描述: 当滤镜选择的时候,回调该方法.
     * 
     * @param bitmap <code>Bitmap</code>
     * @param index 当前选择的滤镜索引值
     * @param filterName 滤镜的名称
     */
    void onFilterSelect(Bitmap bitmap, int index, String filterName);
}
