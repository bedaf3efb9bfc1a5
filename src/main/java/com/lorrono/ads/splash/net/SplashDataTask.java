/*
 * Fetches the splash ad list in the background and refreshes the local image cache to match it. It
 * signs a GET carrying the app key through AdsRequestBuilder, parses the body into a
 * SplashResponse and, on status 0, saves the list, downloads any missing images, then deletes
 * cached files that no current ad uses. Cache file names come from CacheFileUtils.hashKey of each
 * ad's picked image URL in both steps, so downloaded files survive the cleanup. Exceptions are
 * logged and swallowed.
 */
package com.lorrono.ads.splash.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorrono.ads.log.UrlTracker;
import com.lorrono.ads.splash.model.SplashAd;
import com.lorrono.ads.splash.model.SplashResponse;
import com.lorrono.ads.splash.util.AdsRequestBuilder;
import com.lorrono.ads.splash.util.CacheFileUtils;
import com.lorrono.ads.splash.util.SplashDataLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * 从服务器中获取该推送的广告列表信息
 *
 */
public class SplashDataTask extends AsyncTask<String, Void, SplashResponse> {

	private String appKey = "";
	private String url = "";
	private Context context;

	public SplashDataTask(Activity activity, String key) {
		UrlTracker.logVerbose("开始获取从网络获取新的闪屏数据->>");
		// Keeps the application context, so the task holds no reference to the activity itself.
		context = activity.getApplicationContext();
		appKey = key;
		url = "http://ads.example/boot_pages?";
	}

	@Override
	protected SplashResponse doInBackground(String... arg0) {
		try {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("app_key", appKey);
			String body = AdsRequestBuilder.request(context, params, url)
					.readBody();
			UrlTracker.logVerbose("获取网络数据成功：" + body);
			SplashResponse response = new SplashResponse().parseJson(body);
			// A null response or a non-zero status leaves the saved data and the cache untouched.
			if (response != null && response.status == 0) {
				downloadImages(response);
				clearStaleCache(response);
			}

		} catch (Exception e) {
			UrlTracker.logVerbose("网络异常 退出请求");
			e.printStackTrace();
		}
		// The result is always null, so onPostExecute receives no response.
		return null;
	}

	/**
	 * 根据从服务器获取到的广告列表数据 下载相关的图片到闪屏的缓存区
	 *
	 * @param response
	 */
	private void downloadImages(SplashResponse response) {
		// The list is saved before any download, so it is stored even if every image fails.
		SplashDataLoader.getInstance(context).saveSplashData(response); // 将广告的数据信息保存起来

		for (int i = 0; i < response.adList.size(); i++) {
			SplashAd ad = response.adList.get(i);
			ad.logDetails();
			String imgUrl = ad.pickImage(context);

			if (!TextUtils.isEmpty(imgUrl)) {
				String cacheKey = CacheFileUtils.hashKey(imgUrl);
				File file = new File(CacheFileUtils.getSplashCacheDir(context),
						cacheKey);// 以链接的hashkey值作为图片的文件名
				// An existing file that passes the size check is reused rather than downloaded
				// again.
				if (CacheFileUtils.isValidFile(file, ad)) {
					UrlTracker.logVerbose("该图片存在于缓存当中 无需下载");
					continue;// 如果缓存文件夹里面已经有该广告的图片
					// 那么就忽略下载操作
				}

				UrlTracker.logVerbose("开始下载该图片");
				// Errors are caught per image, so one failed download does not stop the others. A
				// response that is not OK writes no file.
				try {
					HttpRequest httpResponse = HttpRequest.get(imgUrl);
					if (httpResponse.ok()) {
						httpResponse.receive(file);
						UrlTracker.logVerbose("图片下载完成");
					}
				} catch (Exception e) {
					UrlTracker.logVerbose("图片下载失败");
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 清空缓存当中与当前的广告列表无关的缓存图片
	 *
	 * @param response
	 */
	private void clearStaleCache(SplashResponse response) {
		// A cached file is kept only if its name equals the hash of some ad's picked image URL.
		// Ads with an empty URL match nothing, and every other file is deleted.
		UrlTracker.logVerbose("开始检查并清理无用的缓存->>>");
		// 列出缓存当中的文件名
		List<File> cacheFileList = Arrays.asList(CacheFileUtils
				.getSplashCacheDir(context).listFiles());
		UrlTracker.logVerbose("缓存数量：" + cacheFileList.size());
		for (int i = 0; i < cacheFileList.size(); i++) {
			File file = cacheFileList.get(i);
			boolean fileIsValid = false;
			for (int j = 0; j < response.adList.size(); j++) {
				String imgUrl = response.adList.get(j).pickImage(context);
				if (TextUtils.isEmpty(imgUrl))
					continue;
				String fileName = CacheFileUtils.hashKey(imgUrl);
				if (file.getName().equals(fileName)) {
					fileIsValid = true;
				}
			}
			if (!fileIsValid) {// 如果是无效的文件
				UrlTracker.logVerbose("失效的缓存文件 开始删除：" + file.getName());
				file.delete();// 删除失效文件
			}
		}
	}

}
