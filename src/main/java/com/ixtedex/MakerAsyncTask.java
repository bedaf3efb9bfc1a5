/*
 * Uploads a made image in the background as a multipart POST and hands the parsed server reply to
 * a listener. execute takes five strings in order: name, file path, tags, location and content.
 * upload builds form fields from them, from the user in ApplicationContext and from static
 * MakerHelper state, then adds an MD5 sign; postMakerHttpClient sends the file with those fields.
 * Bytes sent become percent progress for the listener, and cancelling aborts the request and
 * cancels the Upload object.
 */
package com.ixtedex;

import android.util.Log;

import com.baozoumanhua.android.ApplicationContext;
import com.baozoumanhua.android.custom.CustomMultiPartEntity;
import android.os.AsyncTask;
import com.sky.manhua.entity.MUrl;
import com.cyvatro.android.modle.UserBean;
import com.sky.manhua.maker.task.MakerTaskListener;
import com.sky.manhua.maker.task.Upload;
import com.sky.manhua.tool.Common;
import com.sky.manhua.tool.JsonParse;
import com.sky.manhua.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

public class MakerAsyncTask extends AsyncTask<String, Integer, ArrayList<String>> {
	private MakerTaskListener.uploadWorkListener finishListener;
	private Upload upload;
	/**
	 * Content length of the request, set before the POST starts. It is a float so num / totalSize
	 * keeps the fraction: 512 of 2048 bytes gives 25 percent.
	 */
	private float totalSize;
	/**
	 * Picks the upload URL through MUrl and is sent as group_id.
	 */
	private int makerType;

	public MakerAsyncTask(MakerTaskListener.uploadWorkListener finishListener, int makerType) {
		super();
		this.finishListener = finishListener;
		upload = new Upload();
		this.makerType = makerType;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i(MakerAsyncTask.class.getSimpleName(), values[0] + "");
		if (finishListener != null) {
			finishListener.onProgressUpdate(values[0]);
		}
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		// Expects at least five strings, in the order name, path, tags, location, content.
		return upload(params[0], params[1], params[2], params[3], params[4]);
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		super.onPostExecute(result);
		// result is null when building or sending the request failed.
		finishListener.onFinish(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (upload != null) {
			// Cancels the Upload object created in the constructor.
			upload.cancel();
		}
	}

	public ArrayList<String> upload(String name, String path, String alltags, String latitude_longitude, String content) {
		return upload(MUrl.getNewImageUploadUrl(makerType), name, path, ApplicationContext.user, alltags, latitude_longitude, content);
	}

	public ArrayList<String> upload(String upLoadServerUri, String name, String path, UserBean user, String alltags, String latitude_longitude, String content) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			String fileName = "";
			// Content is derived from the file name: the last four characters are dropped as the
			// extension, only the second "-" separated part is kept when there is one, and a 13
			// digit number is discarded. "a-hello.png" gives "hello", and "1234567890123.png"
			// gives "".
			if (!"".equals(name) && name.length() > 3) {
				fileName = name.substring(0, name.length() - 4);
				// 名字带"-"分隔时只取第二段
				String[] tmpNames = fileName.split("-");
				if (tmpNames.length > 1) {
					fileName = tmpNames[1];
				}

				// 13位纯数字（时间戳）不作为内容
				if (fileName.length() == 13) {
					try {
						Long.parseLong(fileName);
						fileName = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			params.put("client_id", "YOUR_CLIENT_ID");
			params.put("user_id", ApplicationContext.user.getId() + "");
			params.put("access_token", ApplicationContext.user.getAccessToken());
			params.put("group_id", makerType + "");
			params.put("article[content]", URLEncoder.encode(fileName, "utf-8"));
			params.put("tags", URLEncoder.encode(alltags, "utf-8"));
			params.put("longitude_latitude", latitude_longitude);
			params.put("template_id", MakerHelper.templateId + "");
			params.put("maker_info", MakerHelper.makerInfo.toJsonString());
			params.put("timestamp", System.currentTimeMillis() / 1000 + "");
			params.put("article[content]", URLEncoder.encode(content, "utf-8"));
			params.put("article[title]", content);
			//========= Sign ================
			Map<String, String> Sign = new HashMap<String, String>();
			Sign.put("client_id", "YOUR_CLIENT_ID");
			Sign.put("user_id", ApplicationContext.user.getId() + "");
			Sign.put("access_token", ApplicationContext.user.getAccessToken());
			Sign.put("group_id", makerType + "");
			Sign.put("timestamp", params.get("timestamp"));

			ArrayList<String> SignOrder = new ArrayList<String>();
			SignOrder.add("client_id");
			SignOrder.add("user_id");
			SignOrder.add("access_token");
			SignOrder.add("group_id");
			SignOrder.add("timestamp");

			params.put("sign", Common.getMD5Sign(Sign, SignOrder));
			AppLog.i(MakerAsyncTask.class.getSimpleName(), MakerHelper.makerInfo.toJsonString());
			return postMakerHttpClient(upLoadServerUri, params, path, "article[picture]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<String> postMakerHttpClient(String actionUrl, Map<String, String> params, String uploadFile, String FormName) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Routes through the default ProxySelector, so a system proxy setting applies.
		httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			final HttpPost httppost = new HttpPost(actionUrl);
			CustomMultiPartEntity.ProgressListener listener = new CustomMultiPartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// a cancelled task stops its post here: onCancelled runs only after it returns
					if (isCancelled()) {
						httppost.abort();
					}
					publishProgress((int) ((num / totalSize) * 100));
				}
			};
			CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);

			// The file goes first, as an image/png part under FormName; each field follows as a
			// UTF-8 text part in HashMap order.
			FileBody fileBody = new FileBody(new File(uploadFile), "image/png");
			reqEntity.addPart(FormName, fileBody);
			Set<Entry<String, String>> set = params.entrySet();
			Iterator<Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
			}
			totalSize = reqEntity.getContentLength();
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				return JsonParse.parseMakerUploadPicUrl(EntityUtils.toString(resEntity));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown(); // 关闭连接
		}
		return null;
	}

}
