/*
 * Sets the bitmap on the target at once and then fades the wrapped view in from fully transparent
 * to opaque, but only when the image's load source is one of the enabled ones. The per-source
 * flags are fixed at construction, and the one-argument constructor enables all three sources.
 */
package com.lantemex.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays image with "fade in" animation
 */
public class FadeInDisplayer implements Displayer {

	/**
	 * Length of the fade in milliseconds, passed straight to the animation.
	 */
	private final int animationDuration;
	private final boolean animateFromNetwork;
	private final boolean animateFromDisc;
	private final boolean animateFromMemory;

	public FadeInDisplayer(int durationMillis) {
		this(durationMillis, true, true, true);
	}

	public FadeInDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
		this.animationDuration = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisc = animateFromDisk;
		this.animateFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		// The bitmap is shown for every source, and the flags decide only whether the fade runs.
		// For example, with animateFromMemory false, a LoadedFrom.MEMORY_CACHE image appears
		// without animation.
		if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) || (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			animate(imageAware.getWrappedView(), animationDuration);
		}
	}

	/**
	 * Animates {@link com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware}'s wrapped view with fade-in animation
	 *
	 * @param imageAwareView
	 *          {@linkplain com.nostra13.universalimageloader.core.imageaware.ImageAware Image aware view} which should be animated
	 * @param durationMillis
	 *          Duration of fade-in animation
	 */
	public static void animate(View imageAwareView, int durationMillis) {
		// A null wrapped view is skipped, so the image is still set but nothing animates.
		if (imageAwareView != null) {
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			imageAwareView.startAnimation(fadeImage);
		}
	}
}
