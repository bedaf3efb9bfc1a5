/*
 * Builds signed GET requests. One timestamp feeds both the signature and the timestamp header. The
 * signature covers the caller's params plus that timestamp, while the query string is built from
 * the params alone. The result is an HttpRequest with the headers set.
 */
package com.lorrono.ads.splash.util;

import android.content.Context;
import android.os.Build;

import com.lorrono.ads.libs.AdsSign;
import com.lorrono.ads.log.UrlTracker;
import com.lorrono.ads.splash.net.HttpRequest;

import java.util.HashMap;
import java.util.Hashtable;

/**
 *  网络请求配置器
 *
 */
public class AdsRequestBuilder {


	/**
	 * 获取一个请求
	 * @param context
	 * @param params
	 * @param url 
	 * @return
	 * @throws Exception
	 */
	public static HttpRequest request(Context context,
			Hashtable<String, String> params, String url) throws Exception {
		// Read once, so the signed value and the header value are always equal.
		long timestamp = System.currentTimeMillis();
		String sign = sign(context, timestamp, params);
		HashMap<String, String> headers = buildHeaders(timestamp, sign);
		String fullUrl = HttpRequest.buildUrl(url, params);
		UrlTracker.logVerbose("请求的url为：" + fullUrl);

		// The request carries its params in the URL query.
		HttpRequest req = new HttpRequest(fullUrl, "GET");
		req.setHeaders(headers);
		return req;
	}


	/**
	 * 根据请求参数 生成相应的Header请求头 
	 * @param timestamp
	 * @param sign
	 * @return
	 */
	public static HashMap<String, String> buildHeaders(long timestamp,
			String sign) {

		HashMap<String, String> headers = new HashMap<String, String>();
		// Sent as a decimal millisecond string, matching the value put into the signed params.
		headers.put("timestamp", "" + timestamp);
		headers.put("Sign", "" + sign);
		headers.put("SDK-VERSION", "1.0");

		headers.put("SDK-VERSION_CODE", "1");
		// For example, Android 10 on a device whose model is X gives "OS=Android 10&Platform=X".
		headers.put("SDK-PLATFORM", "OS=Android " + Build.VERSION.RELEASE
				+ "&Platform=" + Build.MODEL);
		return headers;
	}

	private static String sign(Context context, long timestamp,
			Hashtable<String, String> params) {
		// Signs a copy, so the timestamp never enters the caller's table or the query string.
		Hashtable<String, String> signParamas = new Hashtable<String, String>(
				params);
		signParamas.put("timestamp", "" + timestamp);
		return AdsSign.getSignString(context, signParamas, context.getPackageName());
	}
}
