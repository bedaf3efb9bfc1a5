/*
 * Runs as a started service that syncs favorites cached on the device to the server and then
 * stops. On creation it reads the cached favorite list and requests upload tokens. It turns each
 * cached image into one or two "type#..." queue entries. Entries are processed strictly one at a
 * time: each upload attempt (PNG re-encode, GIF download or local file) ends in uploadNextItem,
 * which advances the shared currentPos. Once the queue is exhausted, it hands the successful
 * entries to addFavorites. addFavorites posts add-favorite requests, whose success callbacks
 * delete the matching cache entry, and then stops the service.
 */
package com.cyvatro.android.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.download.DownloadManager;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.modle.TokenBean;
import com.cyvatro.android.modle.TokenListBean;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.SignUtils;
import com.cyvatro.android.utils.VolleyRequestHelper;
import com.cyvatro.android.utils.log.MLog;
import com.cyvatro.api.ApiUrls;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFavoritesService extends Service {
	
	private ACache mACache = null;
	/**
	 * Tokens parsed from the token response; the token at index i is used for queue entry i, so
	 * tokens and entries are paired by position.
	 */
	TokenListBean tokenListBean = new TokenListBean();
	/**
	 * Entries in the form type#id#url or, for local files, type#path; an image with both a text
	 * and a text-free version contributes two adjacent entries.
	 */
	List<String> uploadQueue = new ArrayList<>();
	/**
	 * Index of the entry being uploaded; the upload callback reads the entry at this index, so
	 * only one upload may be in flight at a time.
	 */
	int currentPos = 0;
	/**
	 * Entries whose upload returned status 200, in queue order; local entries are rewritten here
	 * as type#uploadedUrl#localPath.
	 */
	List<String> successQueue = new ArrayList<>();
    private DownloadManager downloadManager;
	//Volley调用部分
	private VolleyRequestHelper mRequestHelper;
	@Override
	public @Nullable
	IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mRequestHelper = FaceApplication.getContext().getAppRequestHelper();
		downloadManager = DownloadService.getDownloadManager(this);
		// The request helper and download manager must be set before the chain starts, because the
		// token request and GIF downloads use them.
		uploadFavoritesToQiniu();
	}
	
	final FaceListBean getCacheData() {
		if (mACache == null) {
            mACache = ACache.get(this);
        }
		// The cache stores the older FaceDetail form, which is converted to FaceListBean for use
		// here.
		FaceDetail oldBean = (FaceDetail)mACache.getAsObject("favorit_cache_data");
		FaceListBean favoriteData = new FaceListBean();
		favoriteData.convertFromOldBean(oldBean);
		return favoriteData;
	}
	
	/**
	 * Removes each cached image whose URL equals url and writes the shortened list back; when the
	 * list becomes empty the cache key is removed instead, so a cache holding one matching image
	 * ends with no key at all.
	 */
	final void deleteCacheItem(String url) {
		FaceListBean cacheData = getCacheData();
		if (mACache == null) {
            mACache = ACache.get(this);
        }
		for (int i = 0; i < cacheData.getImages().size(); i++) {
			FaceImageBean item = cacheData.getImages().get(i);
			if (item.getUrl().equals(url)) {
				cacheData.getImages().remove(item);
				if (cacheData.getImages().size() != 0) {
					cacheData.setImages(cacheData.getImages());
					mACache.put("favorit_cache_data",
							cacheData.convertToOldBean());
				} else {
					mACache.remove("favorit_cache_data");
					Log.i("cache_favorite", "remove cache");
				}
			}
		}
	}
	
	/**
	 * Posts an add-favorite request by server id; on success the cached entry whose URL is url is
	 * deleted, and on failure the entry stays in the cache for the next run.
	 */
	private void addFavoriteById(long id, final String url) {
		Map<String, Object> params = new HashMap<>();
		params.put("id",  id);
		mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this, ApiUrls.FAVORITE_ADD_URL, params,
								15000, false, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								MLog.i("local_file", "添加收藏成功");
								deleteCacheItem(url);
								Log.i("cache_favorite", "cache size:" + getCacheData().getImages().size());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								MLog.i("local_file", "添加收藏失败");
							}
						});
	}

	/**
	 * Posts an add-favorite request for a locally made image using its two uploaded URLs; cacheKey
	 * is the local path stored in the cache, which is removed on success.
	 */
	private void addFavorite(String url, String image_url_without_text, final String cacheKey) {
		Map<String, Object> params = new HashMap<>();
		params.put("url",  url);
		params.put("image_url_without_text",  image_url_without_text);
		mRequestHelper.getJSONObject4PostWithJsonParamWithHeader(this, ApiUrls.FAVORITE_ADD_URL, params,
				15000, false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						MLog.i("local_file", "添加收藏成功");
						deleteCacheItem(cacheKey);
						Log.i("cache_favorite", "cache size:" + getCacheData().getImages().size());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MLog.i("local_file", "添加收藏失败");
					}
				});
	}
   /**
    * Uploads file to Qiniu under the token's file name and, when the upload completes, records the
    * current entry if it succeeded and advances the queue whatever the status.
    */
   final void uploadFile(File file, final TokenBean token) 
	{
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(file, token.getFile_name(), token.getFile_uptoken(),
				new UpCompletionHandler() {
					@Override
					public void complete(String key, com.qiniu.android.http.ResponseInfo info,
							JSONObject response) {
						Log.i("cache_favorite", "upload file success");
						if (info.statusCode == 200) {
							MLog.i("local_file", "图片上传到七牛成功，添加到成功队列");
							// For a local entry "local_text#/path", the stored item becomes
							// "local_text#<token url>#/path", so addFavorites gets both the
							// uploaded URL and the cache key.
							if (uploadQueue.get(currentPos).startsWith(
									"local_text")) {//同一张图,有文字
								String item = "local_text#"
										+ token.getUrl()
										+ "#"
										+ uploadQueue.get(currentPos).split(
												"#")[1];
								successQueue.add(item);
							} else if (uploadQueue.get(currentPos)
									.startsWith("local_notext")) {//同一张图,无文字
								String item = "local_notext#"
										+ token.getUrl()
										+ "#"
										+ uploadQueue.get(currentPos).split(
												"#")[1];
								successQueue.add(item);
							} else {
								// Remote entries are kept unchanged; the uploaded copy's URL is
								// not recorded for them.
								successQueue.add(uploadQueue.get(currentPos));
							}
							uploadNextItem();
						} else {
							// A failed upload is left out of successQueue, so addFavorites never
							// sees that entry.
							MLog.i("local_file", "图片上传到七牛失败");
							uploadNextItem();
						}
					}

				}, new UploadOptions(null, null, false,
						new UpProgressHandler() {
							@Override
							public void progress(String key, double percent) {
							}
						}, null));
	}

	/**
	 * Uploads a file already on the device, off the main thread.
	 */
	private void uploadLocalImage(final String path, final TokenBean token) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				File f = new File(path);
				if (f != null) {
					uploadFile(f, token);
				} else {
					uploadNextItem();
				}
				return null;
			}
		}.execute();

	}

	/**
	 * Loads url into a bitmap, re-encodes it as PNG in the GIF cache directory and uploads that
	 * file; the file name is the last 32 characters of url plus .png, so url must be at least 32
	 * characters long.
	 */
	private void uploadImage(final String url, final TokenBean token) {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				Bitmap bitmap = ImageLoader.getInstance()
						.loadImageSync(url);
				String subUrl = url.substring(url.length() - 32, url.length());
				subUrl += ".png";
				File f = new File(Environment.getExternalStorageDirectory(),
						GeneralTools.GIF_CACHE_PATH + subUrl);
				// A leftover file from an earlier run is removed so the new encode starts fresh.
				if (f.exists())
					f.delete();
				if (bitmap != null) {
					FileOutputStream fos = null;
					try {
						f.getParentFile().mkdirs();
						fos = new FileOutputStream(f);
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						// Clearing bitmap marks the write as failed, so the finally block advances
						// instead of uploading.
						bitmap = null;
						e.printStackTrace();
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (Exception ignored) {
						}
					} finally {
						// Exactly one of upload or advance runs here, keeping the one-at-a-time
						// chain moving.
						if (bitmap != null) {
							uploadFile(f, token);
						} else {
							uploadNextItem();
						}
					}
				} else {
					uploadNextItem();
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Downloads the GIF at url into the cache directory, named by its last 32 characters plus
	 * .gif, and uploads it once the download succeeds.
	 */
	private void uploadGif(String url, final TokenBean token)
	{
		String subUrl = url.substring(url.length() - 32, url.length());
		subUrl += ".gif";
		final File f = new File(Environment.getExternalStorageDirectory(),
				GeneralTools.GIF_CACHE_PATH + subUrl);
		if (f.exists())
			f.delete();
        try {
			downloadManager.addNewDownload(url, subUrl, f.getAbsolutePath(), true, false,
			        new RequestCallBack<File>() {
			            @Override
			            public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.i("cache_favorite", "download gif success");
			            	uploadFile(f, token);
			            }

			            @Override
			            public void onFailure(HttpException error, String msg) {
							Log.i("cache_favorite", "download gif failed");
							uploadNextItem();
			            }

			            @Override
			            public void onLoading(long total, long current, boolean isUploading) {
			                super.onLoading(total, current, isUploading);
			            }
			        });
		} catch (DbException e) {
			// If the download cannot be queued, the entry is skipped so the chain continues.
			Log.i("cache_favorite", "download gif failed exception");
			uploadNextItem();
			e.printStackTrace();
		}
	}
	/**
	 * Starts the upload for the entry at position, choosing the path by its type prefix; entries
	 * with fewer than two parts are skipped.
	 */
	final void uploadToQiniuFromQueue(List<String> uploadQueue, final int position) 
	{
		if (uploadQueue == null || uploadQueue.size() == 0
				|| position >= uploadQueue.size()) {
			return;
		}
		String item = uploadQueue.get(position);
		if (item.split("#").length < 2) {
			if (currentPos < this.uploadQueue.size()) {
				uploadNextItem();
			}
			return;
		}
		String type = item.split("#")[0];
		String url = "";
		// Two-part entries (local_text#path) hold the path at index 1; three-part entries
		// (gif#id#url) hold the URL at index 2.
		if(item.split("#").length == 2)
		    url = item.split("#")[1];
		else if (item.split("#").length == 3)
		{
			url = item.split("#")[2];
		}
		// Only positions that have a matching token start an upload.
		if (position < tokenListBean.getTokens().size()) {
			TokenBean token = tokenListBean.getTokens().get(position);
			if (type.equals("gif")) {
				uploadGif(url, token);
			}else if (type.equals("local_text")) {
				uploadLocalImage(url, token);
				MLog.i("local_file", "有文字图片上传开始");
			} else if (type.equals("local_notext")) {
				uploadLocalImage(url, token);
				MLog.i("local_file", "无文字图片上传开始");
			} else {
				// image_text, image_notext and image_type entries all go through the PNG re-encode
				// path.
				uploadImage(url, token);
			}
		}
	}

	/**
	 * Every upload outcome calls this; for a queue of 4 entries, positions 0 through 3 are
	 * uploaded, and the call after position 3 moves on to addFavorites.
	 */
	final void uploadNextItem() {
		currentPos++;
		if (currentPos < uploadQueue.size()) {
			uploadToQiniuFromQueue(uploadQueue, currentPos);
		} else {
			addFavorites(successQueue);
		}
	}

	/**
	 * Turns successful entries into add-favorite requests; entries without exactly three parts are
	 * skipped, and paired entries rely on their partner directly following them.
	 */
	final void addFavorites(List<String> uploadQueue)
	{
		for(int i = 0; i < uploadQueue.size(); i++)
		{
			String item = uploadQueue.get(i);
			if(item.split("#").length != 3)
			{
				continue;
			}
			String type = item.split("#")[0];
			
			// A local_text entry is sent only when the next entry is local_notext, combining the
			// text URL with the text-free URL; the local_notext entry itself matches no branch.
			if(type.equals("local_text"))
			{
				String local_image_url = item.split("#")[1];
				String cacheKey = item.split("#")[2];
	    		//判断下一项
	    		if(i + 1 < uploadQueue.size())
	    		{
	    			String nextItem = uploadQueue.get(i + 1);
	    			if(nextItem.split("#").length != 3)
	    			{
	    				continue;
	    			}
	    			String nextType = nextItem.split("#")[0];
	    			String nextOssImageUrl = nextItem.split("#")[1];
	    			if(nextType.equals("local_notext"))
	    			{
						addFavorite(local_image_url, nextOssImageUrl,cacheKey);
	    			}
	    		}
			}
			else if(type.equals("gif"))
			{
				String sourceUrl = item.split("#")[2];
				addFavoriteById(Long.parseLong(item.split("#")[1]), sourceUrl);
			}
			else if(type.equals("image_type"))
			{
				String sourceUrl = item.split("#")[2];
				addFavoriteById(Long.parseLong(item.split("#")[1]), sourceUrl);
			}
			else if(type.equals("image_text"))
			{
				// An image_text entry is sent when the next entry has the same id; for example,
				// image_text#42#a followed by image_notext#42#b sends id 42 with source a, and the
				// cache entry with URL a is then deleted.
				String id = item.split("#")[1];
				String textUrl = item.split("#")[2];
	    		if(i + 1 < uploadQueue.size())
	    		{
	    			String nextItem = uploadQueue.get(i + 1);
	    			if(nextItem.split("#").length != 3)
	    			{
	    				continue;
	    			}
	    			String nextId = nextItem.split("#")[1];
	    			String nextType = nextItem.split("#")[0];
	    			String noTextUrl = nextItem.split("#")[2];
	    			if(id.equals(nextId))
	    			{
						String sourceUrl = "";
						if(type.equals("image_text"))
						{
							sourceUrl = textUrl;
						}
						if(nextType.equals("image_notext"))
						{

						}
						addFavoriteById(Long.parseLong(id), sourceUrl);
	    			}
	    		}
			}
		}
		// Called once all requests are dispatched; their callbacks run later.
		stopSelf();
	}
	
	/**
	 * Builds the upload queue and starts the chain; with nothing cached, the service stops at
	 * once.
	 */
	private void uploadFavoritesToQiniu() 
	{
		final FaceListBean cacheData = getCacheData();
		if (cacheData == null || cacheData.getImages().size() == 0) {
			stopSelf();
			return;
		}
		// Tokens are requested for twice the image count, the most entries one image can add; 3
		// cached images ask for 6 tokens, and the same count is signed together with the
		// timestamp.
		String url = ApiUrls.UPLOAD_TOKEN_URL
				+ cacheData.getImages().size() * 2;
		long timeStamp = System.currentTimeMillis();
		mRequestHelper.getJSONObject4GetQiniuToken(this, timeStamp, SignUtils.getSign(timeStamp, cacheData.getImages().size() * 2),
				url, 15000, false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						tokenListBean = new Gson().fromJson(jsonObject.toString(),TokenListBean.class);
						for (int i = 0; i < cacheData.getImages().size(); i++) {
							if (cacheData.getImages().get(i).getImage_format().equals("gif")) {
								uploadQueue.add("gif#"
										+ cacheData.getImages().get(i).getId()
										+ "#"
										+  cacheData.getImages().get(i)
												.getUrl());
							} else if (cacheData.getImages().get(i).isLocal()) {//如果是本地图片,有文字版,上传并添加清单
								uploadQueue.add("local_text#"
										+ cacheData.getImages().get(i)
												.getUrl());//有文字的路径
								uploadQueue
										.add("local_notext#"
												+ cacheData.getImages().get(i)
														.getImage_url_without_text());//无文字的路径
								MLog.i("local_file", "添加本地图片到上传队列成功");
							} else if (!TextUtils.isEmpty(cacheData
									.getImages().get(i).getImage_url_without_text())) {
								uploadQueue
										.add("image_text#"
												+ cacheData.getImages()
														.get(i).getId()
												+ "#"
												+ cacheData.getImages()
														.get(i).getUrl());
								uploadQueue
										.add("image_notext#"
												+ cacheData.getImages()
														.get(i).getId()
												+ "#"
												+ cacheData.getImages()
														.get(i)
														.getImage_url_without_text());
							}
							 else
							 {
								 uploadQueue
										.add("image_type#"
												+ cacheData.getImages()
														.get(i).getId()
												+ "#"
												+ cacheData.getImages()
														.get(i).getUrl());
							 }
						}
						// currentPos is still 0 here, so the first entry starts the chain.
						uploadToQiniuFromQueue(uploadQueue, currentPos);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Without tokens nothing can be uploaded, so the service stops and the
						// cache is left as it was.
						stopSelf();
					}
				});
	}
}
