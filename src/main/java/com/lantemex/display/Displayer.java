package com.lantemex.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays {@link Bitmap} in {@link com.nostra13.universalimageloader.core.imageaware.ImageAware}. Implementations can change Bitmap before display or
 * apply animation to {@link android.view.View View}.
 */
public interface Displayer extends BitmapDisplayer {

	/**
	 * @param bitmap
	 *          Source {@link Bitmap} for setting to image aware view
	 * @param imageAware
	 *          {@link com.nostra13.universalimageloader.core.imageaware.ImageAware Image aware view} for displaying {@link Bitmap}
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);

}
