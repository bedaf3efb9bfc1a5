/*
 * Uploads one picture in the background as a multipart POST with signed form fields, passes
 * progress to a listener and returns the URL list parsed from the response. Data flows from
 * doInBackground to uploadPicture, uploadWithSignature and uploadFile, while
 * UploadProgressForwarder turns byte counts into percentages through publishProgress and
 * onProgressUpdate. Any failure leaves the result null, and that null is what onFinish receives.
 */
package com.belvarel;

import android.util.Log;

import com.baozoumanhua.android.ApplicationContext;
import com.baozoumanhua.android.custom.CustomMultiPartEntity;
import android.os.AsyncTask;
import com.sky.manhua.entity.MUrl;
import com.sky.manhua.entity.User;
import com.sky.manhua.maker.task.MakerTaskListener;
import com.sky.manhua.maker.task.Upload;
import com.sky.manhua.maker.task.WorkUploadTask;
import com.sky.manhua.tool.Common;
import com.sky.manhua.tool.JsonParse;
import com.sky.manhua.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PicUploadTask extends AsyncTask<String, Integer, ArrayList<String>>
{

    private Upload uploader;
    private MakerTaskListener.uploadWorkListener listener;
    private int groupId;

    /**
     * The listener must not be null if the task runs to completion, because onPostExecute calls it
     * without a check; onProgressUpdate does check.
     */
    public PicUploadTask(MakerTaskListener.uploadWorkListener workUploadListener, int groupId)
    {
        listener = workUploadListener;
        this.uploader = new Upload();
        this.groupId = groupId;
    }

    protected void onProgressUpdate(Integer... progress)
    {
        super.onProgressUpdate(progress);
        Log.i(PicUploadTask.class.getSimpleName(), "" + progress[0]);
        if (listener != null)
        {
            listener.onProgressUpdate(progress[0]);
        }
    }

    @Override
    protected ArrayList<String> doInBackground(String... params)
    {
        // Expects five strings in this order: file name, file path, tags, location and content;
        // fewer makes the array access throw.
        return uploadPicture(params[0], params[1], params[2], params[3], params[4]);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result)
    {
        super.onPostExecute(result);
        listener.onFinish(result);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if (uploader != null)
        {
            uploader.cancel();
        }
    }

    public ArrayList<String> uploadPicture(String fileName, String filePath, String tags, String location, String content)
    {
        // Uses the signed-in user from ApplicationContext and a URL chosen by the group id given
        // to the constructor.
        return uploadWithSignature(MUrl.getNewImageUploadUrl(groupId), fileName, filePath, ApplicationContext.user, tags, location, content);

    }

    /**
     * Full size of the multipart body, set before the request is sent; it is a float so that the
     * forwarder's division keeps the fraction.
     */
    float totalLength;

    public ArrayList<String> uploadWithSignature(String imageUploadUrl, String fileName, String filePath, User user, String tags, String location, String content)
    {
        ArrayList<String> imageUrl = null;
        try
        {
            Map<String, String> formData = new HashMap<String, String>();
            String articleTitle = "";
            // The title is the name without its last four characters, then the part after the
            // first '-', cleared if it is 13 digits: "photo-cat.png" gives "cat" and
            // "a-1234567890123.png" gives "".
            if (!"".equals(fileName) && fileName.length() > 3)
            {
                articleTitle = fileName.substring(0, fileName.length() - 4);
                String[] temp = articleTitle.split("-");
                if (temp.length > 1)
                {
                    articleTitle = temp[1];
                }
                if (articleTitle.length() == 13)
                {
                    try
                    {
                        Long.parseLong(articleTitle);
                        articleTitle = "";
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            formData.put("client_id", "CLIENT_ID_PLACEHOLDER");
            formData.put("user_id", ApplicationContext.user.getUid() + "");
            formData.put("access_token", ApplicationContext.user.getToken());
            formData.put("group_id", String.valueOf(groupId));
            formData.put("article[content]", URLEncoder.encode(articleTitle, "utf-8"));
            formData.put("tags", URLEncoder.encode(tags, "utf-8"));
            formData.put("longitude_latitude", location);
            formData.put("template_id", MakerConstants.templateId + "");
            formData.put("maker_info", MakerConstants.makerInfo.toJsonString());
            // The timestamp is in whole seconds and is stored once, so the signed value and the
            // sent value are the same.
            formData.put("timestamp", System.currentTimeMillis() / 1000 + "");
            formData.put("article[content]", URLEncoder.encode(content, "utf-8"));
            formData.put("article[title]", content);

            // Only these five fields go into the signature; the rest of the form is sent unsigned.
            Map<String, String> signData = new HashMap<String, String>();
            signData.put("client_id", "CLIENT_ID_PLACEHOLDER");
            signData.put("user_id", ApplicationContext.user.getUid() + "");
            signData.put("access_token", ApplicationContext.user.getToken());
            signData.put("group_id", String.valueOf(groupId));
            signData.put("timestamp", formData.get("timestamp"));

            // This list gives the key order that Common.getMD5Sign uses together with the values.
            ArrayList<String> signParams = new ArrayList<String>();
            signParams.add("client_id");
            signParams.add("user_id");
            signParams.add("access_token");
            signParams.add("group_id");
            signParams.add("timestamp");

            String sign = Common.getMD5Sign(signData, signParams);
            formData.put("sign", sign);
            AppLog.i(WorkUploadTask.class.getSimpleName(), MakerConstants.makerInfo.toJsonString());
            imageUrl = uploadFile(imageUploadUrl, formData, filePath, "article[picture]");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return imageUrl;
    }

    public ArrayList<String> uploadFile(String url, Map<String, String> formData, String file, String fileField)
    {
        // A new client per upload; the finally block shuts down its connection manager on every
        // path.
        HttpClient client = new DefaultHttpClient();
        ArrayList<String> imageUrl = null;
        try
        {
            HttpPost httpPost = new HttpPost(url);

            UploadProgressForwarder uploadProgressForwarder = new UploadProgressForwarder(this);
            CustomMultiPartEntity multiPartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, uploadProgressForwarder);
            // The file is always sent as image/png under the given field name, and every form
            // value as a UTF-8 text part.
            multiPartEntity.addPart(fileField, new FileBody(new File(file), "image/png"));
            for (Map.Entry<String, String> entry : formData.entrySet())
            {
                multiPartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
            }
            // Must be set before execute, because the forwarder divides by it while the body is
            // being written.
            totalLength = multiPartEntity.getContentLength();
            httpPost.setEntity(multiPartEntity);
            HttpResponse response = client.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            // A response without a body, or an IOException, leaves the result null.
            if (resEntity != null)
            {
                imageUrl = JsonParse.parseMakerUploadPicUrl(EntityUtils.toString(resEntity));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
        return imageUrl;
    }
}
