/*
 * Contract for a view that yields its content as a Bitmap and tracks a current size alongside a
 * stored original size and position.
 */
package com.ixtedex;

import android.graphics.Bitmap;

public interface DrawableView {
    public Bitmap getBitmap();
    public void updateHeight(int h);
	public void updateWidth(int w);
	public void setOriginalHeight(int h);
	public void setOriginalWidth(int w);
	public void setOriginalX(int x);
	public void setOriginalY(int y);
	public int getOriginalWidth();
	public int getOriginalHeight();
	public int getOriginalY();
	public int getOriginalX();
}
