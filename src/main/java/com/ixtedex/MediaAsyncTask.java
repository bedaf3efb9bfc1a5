/*
 * Uploads a picture set or a video entry as one multipart form POST on a background thread. The
 * constructor takes the caller's text, tags and location and picks the endpoint from the maker
 * type. doInBackground adds the user credentials, a timestamp, an MD5 signature and the payload
 * from params[0], sends the request and parses the reply into a list of strings. Any exception, or
 * a reply with no body, gives null, and onPostExecute passes the result to uploadListener on the
 * UI thread.
 */
package com.ixtedex;

import com.baozoumanhua.android.ApplicationContext;
import com.google.gson.Gson;
import android.os.AsyncTask;
import com.sky.manhua.entity.BaomanPicCollectionBean;
import com.sky.manhua.entity.MUrl;
import com.sky.manhua.maker.task.MakerTaskListener;
import com.sky.manhua.tool.Common;
import com.sky.manhua.tool.JsonParse;
import com.sky.manhua.util.AppLog;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MediaAsyncTask extends AsyncTask<Object, Integer, ArrayList<String>> {
	private int makerType;
	private MakerTaskListener.uploadWorkListener finishListener;
	String content;
	String allTag;
	String location;
	String actionUrl;
	String TAG = "MediaAsyncTask";
	public MediaAsyncTask(int makerType,String content, String allTag,String location) {
		super();
		this.makerType = makerType;
		this.content = content;
		this.allTag = allTag;
		this.location = location;
		 // Only the picture and video upload types set actionUrl; any other type leaves it null.
		 switch (makerType) 
		 {
			case MakerHelper.MAKER_UPLOAD_PIC:
				actionUrl = MUrl.getNewImageUploadUrl(makerType);
				break;
			case MakerHelper.MAKER_UPLOAD_VIDEO:
				actionUrl = MUrl.getNewVideoUploadUrl(makerType);
				break;
		}
	}
	MakerTaskListener.uploadWorkListener uploadListener;
	public void setUploadListener(MakerTaskListener.uploadWorkListener listener) {
		this.uploadListener = listener;
	}
	
	@Override
	protected ArrayList<String> doInBackground(Object... params) 
	{
		HttpClient httpClient = null;
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("client_id", "YOUR_CLIENT_ID");
			map.put("user_id", ApplicationContext.user.getUid() + "");
			map.put("access_token", ApplicationContext.user.getToken());
			map.put("group_id", makerType + "");
			
			MultipartEntity multiEntity;
			// The content is sent URL-encoded as the article content but raw as the title. Tags
			// are encoded the same way, and the location is sent as given.
			map.put("article[content]", URLEncoder.encode(content,"utf-8"));
			map.put("article[title]", content);
			map.put("tags", URLEncoder.encode(allTag,"utf-8"));
			map.put("longitude_latitude", location);
			
			map.put("template_id", MakerHelper.templateId + "");
			map.put("maker_info", MakerHelper.makerInfo.toJsonString());
			
			// Seconds since the epoch. The same string is reused in the signed set below, so the
			// sent and signed values match.
			map.put("timestamp", System.currentTimeMillis() / 1000 + "");
			
			// parameters covered by the signature
			Map<String, String> maparg = new HashMap<String,String>();
			maparg.put("client_id", "YOUR_CLIENT_ID");
			maparg.put("user_id", ApplicationContext.user.getUid() + "");
			maparg.put("access_token", ApplicationContext.user.getToken());
			maparg.put("group_id", makerType + "");
			maparg.put("timestamp", map.get("timestamp"));
			
			// argItem fixes which keys the signature covers and in what order. Content, tags,
			// location, template, maker info and the payload are sent without being signed.
			ArrayList<String> argItem = new ArrayList<String>();
			argItem.add("client_id"); argItem.add("user_id");argItem.add("access_token");
			argItem.add("group_id"); argItem.add("timestamp");
			map.put("sign", Common.getMD5Sign(maparg, argItem));
			/**
			 * 上传数据格式
			 */
			switch (makerType) {
			case MakerHelper.MAKER_UPLOAD_PIC:
				// For pictures, params[0] must be a list of BaomanPicCollectionBean, which is sent
				// as one JSON array in the pics field.
				List<BaomanPicCollectionBean> datas = (List<BaomanPicCollectionBean>) params[0];
				Gson gson = new Gson();
				map.put("pics", gson.toJson(datas));
				AppLog.d("qiuqiuqiu", gson.toJson(datas));
				break;
			case MakerHelper.MAKER_UPLOAD_VIDEO:
				// For videos, params[0] must be a list of at least four strings: video URL, cover
				// image URL, cover width and cover height. A shorter list throws, and the catch
				// turns that into a null result.
				List<String> videoInfo = (List<String>) params[0];
				map.put("video_url", videoInfo.get(0));
				map.put("video_img_url", videoInfo.get(1));
				map.put("video_img_width", videoInfo.get(2));
				map.put("video_img_height", videoInfo.get(3));
				
				AppLog.i(TAG,"p.get(0) == " + videoInfo.get(0));
				AppLog.i(TAG,"p.get(1) == " + videoInfo.get(1));
				AppLog.i(TAG,"p.get(2) == " + videoInfo.get(2));
				AppLog.i(TAG,"p.get(3) == " + videoInfo.get(3));
				break;
			}

			httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(actionUrl);
			multiEntity = new MultipartEntity();
			// Each field becomes a UTF-8 text part; only the access token is masked in the log.
			for (Map.Entry<String, String> param : map.entrySet()) {
				
				String logValue = "access_token".equals(param.getKey()) ? "***" : param.getValue();
				AppLog.i(TAG,"param.getKey() == " + param.getKey() +"  param.getValue() == " + logValue);
				multiEntity.addPart(param.getKey(), 
						new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
			httppost.setEntity(multiEntity);
			
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
				// Without a response body the try falls through and the method returns null.
				if (resEntity != null) {
					return JsonParse.parseMakerUploadPicUrl(EntityUtils.toString(resEntity));
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the client's connections on every
			// path, including the error paths.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result) {
		super.onPostExecute(result);
		// Only uploadListener is called. It must be set through setUploadListener before execute, or this
		// throws.
		uploadListener.onFinish(result);
	}
}
