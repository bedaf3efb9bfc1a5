// Stand-in for the uCrop library (com.yalantis.ucrop, not served): starts UCropActivity, which
// crops the source image to the aspect ratio and maximum size into the destination and returns
// it as the result of request 69 (or RESULT_ERROR with the error).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class UCrop {
	public static final int REQUEST_CROP = 69;
	public static final int RESULT_ERROR = 96;

	static final String EXTRA_SOURCE = "com.yalantis.ucrop.stand_in.Source";
	static final String EXTRA_DESTINATION = "com.yalantis.ucrop.stand_in.Destination";
	static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.stand_in.AspectX";
	static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.stand_in.AspectY";
	static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.stand_in.MaxWidth";
	static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.stand_in.MaxHeight";
	static final String EXTRA_FORMAT = "com.yalantis.ucrop.stand_in.Format";
	static final String EXTRA_OUTPUT = "com.yalantis.ucrop.stand_in.Output";
	static final String EXTRA_ERROR = "com.yalantis.ucrop.stand_in.Error";

	private final Intent intent = new Intent();

	private UCrop(Uri source, Uri destination) {
		intent.putExtra(EXTRA_SOURCE, source);
		intent.putExtra(EXTRA_DESTINATION, destination);
	}

	public static UCrop of(Uri source, Uri destination) {
		return new UCrop(source, destination);
	}

	public UCrop withAspectRatio(float x, float y) {
		intent.putExtra(EXTRA_ASPECT_X, x);
		intent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	public UCrop withMaxResultSize(int width, int height) {
		intent.putExtra(EXTRA_MAX_WIDTH, width);
		intent.putExtra(EXTRA_MAX_HEIGHT, height);
		return this;
	}

	/**
	 * These Options keep only the compression format, unlike uCrop's Options, which also carry
	 * settings such as compression quality and the crop screen's look and gestures. Anything but
	 * the format never reaches the activity here.
	 */
	public UCrop withOptions(Options options) {
		if (options.format != null) {
			intent.putExtra(EXTRA_FORMAT, options.format.name());
		}
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, UCropActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	public static class Options {
		private Bitmap.CompressFormat format;

		public void setCompressionFormat(Bitmap.CompressFormat format) {
			this.format = format;
		}
	}
}
