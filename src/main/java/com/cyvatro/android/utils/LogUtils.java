/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.cyvatro.android.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

	public static void IMZW(String msg) {
		Log.d("IMZW", msg);
	}
}
