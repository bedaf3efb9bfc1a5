/*
 * Fetches a URL with a plain GET inside an AsyncTask and parses the body off the main thread. The
 * resulting list is handed to the callback on the main thread. A network, HTTP or parse failure
 * becomes a null list rather than an exception.
 */
package com.sky.manhua.tool;

import android.os.AsyncTask;

import com.sky.manhua.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 后台读取接口数据，在主线程回调。
 */
public class AsyncDataLoad {

	public interface LoadDataCallBack {
		/** item 为解析出的列表；请求或解析失败时为 null */
		void dataBack(String url, List<?> item);
	}

	/** 读取作品的审核进度（ArticleStatus 列表） */
	public AsyncTask<?, ?, ?> loadWorkDetail(final String url, final LoadDataCallBack callBack) {
		// The task is started before it is returned. If the caller cancels it, AsyncTask skips
		// onPostExecute, and so the callback never fires.
		return new AsyncTask<Void, Void, List<?>>() {
			@Override
			protected List<?> doInBackground(Void... params) {
				String body = AsyncDataLoad.get(url);
				return body == null ? null : JsonParse.parseArticleStatus(body);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				callBack.dataBack(url, result);
			}
		}.execute();
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200, including other 2xx codes, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies the stream in chunks of 4096 bytes until read returns -1 at the end of the
			// stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			AppLog.e("AsyncDataLoad", "load " + url + " failed: " + e);
			return null;
		} finally {
			// Disconnect runs on success, on the early return and on an exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
