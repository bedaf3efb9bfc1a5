package com.belvarel;

import android.graphics.Bitmap;

public interface TextBoundsProvider
{

    public int getMaxWidth();

    public void setMaxWidth(int maxWidth);

    public int getMaxHeight();

    public void setMaxHeight(int maxHeight);

    public int getDownX();

    public void setDownX(int downX);

    public int getDownY();

    public void setDownY(int downY);

    public Bitmap getOverlayBitmap();
    
    public void setOverlayBitmapSource(int source);

    public void setTouchMode(int touchMode);
}
