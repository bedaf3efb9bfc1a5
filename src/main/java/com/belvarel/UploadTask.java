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

	public void setUploadListener(MakerTaskListener.uploadWorkListener l) {
		workListener = l;
	}

	String logTag = "MediaAsyncTask";

	protected ArrayList<String> upload(Object... params) {
		HttpClient client = null;
		try {
			//base parameter
			Map<String, String> p = new HashMap<String, String>();
			p.put("client_id", "YOUR_CLIENT_ID");
			p.put("user_id", ApplicationContext.user.getUid() + "");
			p.put("access_token", ApplicationContext.user.getToken());
			p.put("group_id", String.valueOf(groupId));
			p.put("article[content]", URLEncoder.encode(content, "utf-8"));
			p.put("article[title]", content);
			p.put("tags", URLEncoder.encode(tags, "utf-8"));
			p.put("longitude_latitude", location);
			p.put("template_id", MakerConstants.templateId + "");
			p.put("maker_info", MakerConstants.makerInfo.toJsonString());
			p.put("timestamp", System.currentTimeMillis() / 1000 + "");

			//sign
			Map<String, String> m = new HashMap<String, String>();
			m.put("client_id", "YOUR_CLIENT_ID");
			m.put("user_id", ApplicationContext.user.getUid() + "");
			m.put("access_token", ApplicationContext.user.getToken());
			m.put("group_id", String.valueOf(groupId));
			m.put("timestamp", p.get("timestamp"));
			List<String> keys = new ArrayList<String>();
			keys.add("client_id");
			keys.add("user_id");
			keys.add("access_token");
			keys.add("group_id");
			keys.add("timestamp");
			p.put("sign", Common.getMD5Sign(m, keys));
			
			//media parameter
			switch (groupId) {
			case MakerConstants.MAKER_UPLOAD_PIC:  
				List<String> srcs = (List<String>)params[0];  
				Gson gson = new Gson();   
				p.put("pics", gson.toJson(srcs));
				AppLog.d("uploadlog", gson.toJson(srcs));
				break;
				
			case MakerConstants.MAKER_UPLOAD_VIDEO: 
				List<String> s = (List<String>)params[0];  
				p.put("video_url", s.get(0)); 
				p.put("video_img_url", s.get(1)); 
				p.put("video_img_width", s.get(2)); 
				p.put("video_img_height", s.get(3)); 
				AppLog.i(logTag, "p.get(0) == " + s.get(0));
				AppLog.i(logTag, "p.get(1) == " + s.get(1));
				AppLog.i(logTag, "p.get(2) == " + s.get(2));
				AppLog.i(logTag, "p.get(3) == " + s.get(3));
				break;
				
			default:
				break;
			}
			
			client = new DefaultHttpClient();
			HttpPost post = new HttpPost(uploadUrl);
			MultipartEntity datas = new MultipartEntity();
			Iterator iter = p.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> param = (Map.Entry<String, String>) iter.next();
				AppLog.i(logTag, "param.getKey() == " + param.getKey() + "  param.getValue() == " + ("access_token".equals(param.getKey()) ? "***" : param.getValue()));
				datas.addPart(param.getKey(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
			post.setEntity(datas);
			HttpResponse resp = client.execute(post);

			HttpEntity entity = resp.getEntity();
			if (entity != null)
				return JsonParse.parseMakerUploadPicUrl(EntityUtils.toString(entity));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<String> urls) {
		super.onPostExecute(urls);
		workListener.onFinish(urls);
	}
	
	private MakerTaskListener.uploadWorkListener uploadListener;

}
