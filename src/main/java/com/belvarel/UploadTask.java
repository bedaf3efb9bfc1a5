package com.belvarel;

import com.baozoumanhua.android.ApplicationContext;
import com.google.gson.Gson;
import android.os.AsyncTask;
import com.sky.manhua.entity.MUrl;
import com.sky.manhua.maker.task.MakerTaskListener;
import com.sky.manhua.tool.Common;
import com.sky.manhua.tool.JsonParse;
import com.sky.manhua.util.AppLog;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Posts a work upload in the background as a multipart form. The constructor picks the endpoint
 * from the group id. upload builds the form from the current user, the text fields, template data
 * and the media list passed to execute, signs it, sends it and parses the reply into a URL list.
 * onPostExecute hands that list, or null on failure, to the listener.
 */
public class UploadTask extends AsyncTask<Object, Integer, ArrayList<String>> {
	MakerTaskListener.uploadWorkListener workListener;

	String uploadUrl;

	private int groupId;

	String content;

	String tags;

	String location;

	@Override
	protected ArrayList<String> doInBackground(Object... params) {
		return upload(params);
	}

	/**
	 * Only the picture and video groups get an endpoint; any other id leaves uploadUrl null.
	 */
	public UploadTask(int groupId, String content, String tags, String location) {
		this.groupId = groupId;
		this.content = content;
		this.tags = tags;
		this.location = location;
		switch (groupId) {
		case MakerConstants.MAKER_UPLOAD_PIC:
			uploadUrl = MUrl.getNewImageUploadUrl(groupId);
			break;
		case MakerConstants.MAKER_UPLOAD_VIDEO:
			uploadUrl = MUrl.getNewVideoUploadUrl(groupId);
			break;
		default:
			break;
		}
	}

	/**
	 * Must be called before execute, because onPostExecute calls the listener without a null
	 * check.
	 */
	public void setUploadListener(MakerTaskListener.uploadWorkListener l) {
		workListener = l;
	}

	String logTag = "MediaAsyncTask";

	/**
	 * params[0] must be a List of strings: image sources for pictures, or for videos the video
	 * URL, cover URL, cover width and cover height in that order.
	 */
	protected ArrayList<String> upload(Object... params) {
		HttpClient client = null;
		try {
			//base parameter
			Map<String, String> formData = new HashMap<String, String>();
			formData.put("client_id", "YOUR_CLIENT_ID");
			formData.put("user_id", ApplicationContext.user.getUid() + "");
			formData.put("access_token", ApplicationContext.user.getToken());
			formData.put("group_id", String.valueOf(groupId));
			// The content is sent URL-encoded as the article content and unencoded as the title.
			formData.put("article[content]", URLEncoder.encode(content, "utf-8"));
			formData.put("article[title]", content);
			formData.put("tags", URLEncoder.encode(tags, "utf-8"));
			formData.put("longitude_latitude", location);
			formData.put("template_id", MakerConstants.templateId + "");
			formData.put("maker_info", MakerConstants.makerInfo.toJsonString());
			// The timestamp is in whole seconds, so 12345678 ms becomes "12345", and the sign
			// reuses this exact value.
			formData.put("timestamp", System.currentTimeMillis() / 1000 + "");

			//sign
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put("client_id", "YOUR_CLIENT_ID");
			signParams.put("user_id", ApplicationContext.user.getUid() + "");
			signParams.put("access_token", ApplicationContext.user.getToken());
			signParams.put("group_id", String.valueOf(groupId));
			signParams.put("timestamp", formData.get("timestamp"));
			List<String> keys = new ArrayList<String>();
			keys.add("client_id");
			keys.add("user_id");
			keys.add("access_token");
			keys.add("group_id");
			keys.add("timestamp");
			formData.put("sign", Common.getMD5Sign(signParams, keys));
			
			//media parameter
			switch (groupId) {
			case MakerConstants.MAKER_UPLOAD_PIC:  
				List<String> srcs = (List<String>)params[0];  
				Gson gson = new Gson();   
				// The whole picture list goes in a single pics field as a JSON array string.
				formData.put("pics", gson.toJson(srcs));
				AppLog.d("uploadlog", gson.toJson(srcs));
				break;
				
			case MakerConstants.MAKER_UPLOAD_VIDEO: 
				List<String> videoInfo = (List<String>)params[0];  
				// Video fields are read by index, so a list with fewer than four entries throws
				// and the task returns null.
				formData.put("video_url", videoInfo.get(0)); 
				formData.put("video_img_url", videoInfo.get(1)); 
				formData.put("video_img_width", videoInfo.get(2)); 
				formData.put("video_img_height", videoInfo.get(3)); 
				AppLog.i(logTag, "p.get(0) == " + videoInfo.get(0));
				AppLog.i(logTag, "p.get(1) == " + videoInfo.get(1));
				AppLog.i(logTag, "p.get(2) == " + videoInfo.get(2));
				AppLog.i(logTag, "p.get(3) == " + videoInfo.get(3));
				break;
				
			default:
				break;
			}
			
			client = new DefaultHttpClient();
			HttpPost post = new HttpPost(uploadUrl);
			MultipartEntity datas = new MultipartEntity();
			Iterator iter = formData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> param = (Map.Entry<String, String>) iter.next();
				// The access token is masked in the log, and every field is sent as a UTF-8 text
				// part.
				AppLog.i(logTag, "param.getKey() == " + param.getKey() + "  param.getValue() == " + ("access_token".equals(param.getKey()) ? "***" : param.getValue()));
				datas.addPart(param.getKey(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
			post.setEntity(datas);
			HttpResponse resp = client.execute(post);

			HttpEntity entity = resp.getEntity();
			// A response without a body falls through to return null.
			if (entity != null)
				return JsonParse.parseMakerUploadPicUrl(EntityUtils.toString(entity));
		} catch (Exception e) {
			// Any exception, including a failed cast of params, is printed and the task returns
			// null.
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Shutting down in finally releases the connection on success and on failure.
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<String> urls) {
		super.onPostExecute(urls);
		// Runs on the main thread; urls may be null.
		workListener.onFinish(urls);
	}
	
	private MakerTaskListener.uploadWorkListener uploadListener;

}
