/*
 * Contract for an object that keeps the original position and size of a text region, supplies an
 * overlay bitmap and accepts an overlay source code and a touch mode.
 */
package com.belvarel;

import android.graphics.Bitmap;

public interface TextBoundsProvider
{

    public int getOriginalY();

    public void setOriginalY(int y);

    public int getOriginalX();

    public void setOriginalX(int x);

    public int getOriginalHeight();

    public void setOriginalHeight(int height);

    public int getOriginalWidth();

    public void setOriginalWidth(int width);

    public Bitmap getOverlayBitmap();
    
    public void setOverlayBitmapSource(int source);

    public void setTouchMode(int touchMode);
}
