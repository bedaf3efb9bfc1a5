/*
 * Static helpers shared by the maker screens: dp-to-pixel conversion, showing and hiding the
 * keyboard, network and storage checks, toasts through the application context, bitmap recycling,
 * a month-day label and an MD5 request signature. None of the helpers keeps state between calls.
 */
package com.sky.manhua.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyvatro.android.app.FaceApplication;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 制作器各页面共用的小工具。
 */
public class Common {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1dp at density
		// 2.625 gives 2.625 + 0.5 = 3.125, which becomes 3.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void hideSoftInput(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view or a missing service makes this do nothing.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 是否为汉字 */
	public static boolean isChineseChar(String str) {
		// matches needs the whole string to lie in U+4E00–U+9FA5 with at least one character. So
		// null, "" and "a中" are all false.
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No ConnectivityManager, or no active network, counts as offline.
		return info != null && info.isConnected();
	}

	public static void showToast(String msg) {
		// Uses the application context, so callers need no Activity.
		Toast.makeText(FaceApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showWhiteBgToast(String msg) {
		// Shows the same plain short toast as showToast.
		showToast(msg);
	}

	/** 制作和浏览页面保持屏幕常亮 */
	public static void setLight(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static boolean externalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void recyclyBm(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	/** 今天的日期，如 "12-18" */
	public static String getMonthDay() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("MM-dd", Locale.US).format(new Date());
	}

	/** 按 order 的顺序把参数连成 "k=v&k=v" 后取 MD5（小写十六进制） */
	public static String getMD5Sign(Map<String, String> params, List<String> order) {
		StringBuilder sb = new StringBuilder();
		for (String key : order) {
			// The separator goes before every key but the first. An empty order signs the empty
			// string.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A key that is missing from params is written as "key=null".
			sb.append(key).append('=').append(params.get(key));
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps each byte unsigned and %02x pads it to two digits, so 0x0A becomes
				// "0a" and the result is 32 characters long.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must support MD5 and UTF-8, so this wraps a checked exception
			// that is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}
