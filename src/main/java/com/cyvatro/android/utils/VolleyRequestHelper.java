/*
 * Wraps one Volley request queue, created from the application context, and adds JSON GET or POST
 * requests to it, each with the caller's timeout on a no-retry policy and the caller's cache flag.
 * The header variants add the stored user's id and access token. These are read from UserManager
 * whenever Volley asks for headers, so a later login or logout changes requests that have not been
 * sent yet.
 */
package com.cyvatro.android.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.common.http.WithoutRetryPolicy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：返回 JSONObject，按调用方的超时，不重试
 */
public class VolleyRequestHelper {

	/** 带用户信息的请求头 */
	public static final String HEADER_USER_ID = "User-Id";
	public static final String HEADER_ACCESS_TOKEN = "Access-Token";

	private final Context mContext;
	private final RequestQueue mQueue;

	public VolleyRequestHelper(Context context) {
		mContext = context.getApplicationContext();
		// Each helper builds its own queue, and newRequestQueue starts that queue's dispatch
		// threads.
		mQueue = Volley.newRequestQueue(mContext);
	}

	public void getJSONObject4Get(String url, int timeout, boolean shouldCache,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A null body means the GET sends no request body.
		add(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener), timeout, shouldCache);
	}

	public void getJSONObject4GetWithHeader(Context context, String url, int timeout, boolean shouldCache,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The context argument is not used; the headers come from the stored application context.
		add(new HeaderRequest(Request.Method.GET, url, null, listener, errorListener), timeout, shouldCache);
	}

	public void getJSONObject4PostWithJsonParamWithHeader(Context context, String url, Map<String, ?> params,
			int timeout, boolean shouldCache, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// A null params map is sent as an empty JSON object, not as an empty body.
		JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
		add(new HeaderRequest(Request.Method.POST, url, body, listener, errorListener), timeout, shouldCache);
	}

	/** 七牛上传 token：带上时间戳和签名 */
	public void getJSONObject4GetQiniuToken(Context context, long timestamp, String sign, String url, int timeout,
			boolean shouldCache, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The parameters are appended with &, so url must already carry a query string: "...?a=1"
		// with timestamp 5 and sign s becomes "...?a=1&timestamp=5&sign=s".
		String signedUrl = url + "&timestamp=" + timestamp + "&sign=" + sign;
		add(new HeaderRequest(Request.Method.GET, signedUrl, null, listener, errorListener), timeout, shouldCache);
	}

	private void add(Request<JSONObject> request, final int timeout, boolean shouldCache) {
		// Only the timeout is overridden, in milliseconds, as callers pass values such as 15 *
		// 1000.
		request.setRetryPolicy(new WithoutRetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return timeout;
			}
		});
		request.setShouldCache(shouldCache);
		mQueue.add(request);
	}

	private class HeaderRequest extends JsonObjectRequest {

		HeaderRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, body, listener, errorListener);
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			// The user is loaded each time headers are built; without a logged-in user the map
			// stays empty and the request carries no user headers.
			UserBean user = UserManager.getInstance(mContext).loadUser();
			if (user != null) {
				headers.put(HEADER_USER_ID, user.id);
				headers.put(HEADER_ACCESS_TOKEN, user.access_token);
			}
			return headers;
		}
	}
}
