/*
 * Animates a view's int color property from startColor to endColor once over 600 ms, using
 * ArgbEvaluator so the channels blend as colors instead of as plain integers.
 */
package com.cyvatro.android.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ThemeChangeAnimationUtils {
	public static final int ANIMATION_TIME = 600;

	public static void startThemeChangeAnimation(View view, String propertyName, int startColor,
			int endColor) {
		ValueAnimator animator = ObjectAnimator.ofInt(view, propertyName, startColor, endColor);
		animator.setDuration(ANIMATION_TIME);
		animator.setEvaluator(new ArgbEvaluator());
		animator.setRepeatCount(0);
		animator.start();
	}
}
