/*
 * Thin wrappers over android.util.Log at debug, error and info levels, using the tag face unless
 * the caller passes its own tag.
 */
package com.cyvatro.android.utils.log;

import android.util.Log;

/**
 * 日志
 */
public class MLog {

	private static final String TAG = "face";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
