/*
 * Uploads a local image file in network stages and reports the outcome through an UploadListener.
 * Each overload first asks the app's request helper for an upload token, signing the current
 * timestamp with SignUtils for a count of 1. It parses the JSON reply with Gson and pushes the
 * file with the Qiniu UploadManager, using the first token's file name and uptoken. The
 * four-argument overload then registers the stored file with a JSON POST and reports the id and
 * url that reply holds. The three-argument overload instead reports the token's url with id 0.
 */
package com.cyvatro.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.modle.TokenListBean;
import com.cyvatro.android.utils.log.MLog;
import com.google.gson.Gson;
import com.cyvatro.api.ApiUrls;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; each call builds its own Gson and UploadManager, so calls do not affect one
 * another.
 */
public class UploadFaceToServer {

    /**
     * Callback pair for uploadFace; each handled outcome ends in one of the two methods. success
     * receives id 0 from the three-argument overload and a positive server id from the
     * four-argument one.
     */
    public interface UploadListener {
        /**
         * Called for a failed token request, an empty token list, a non-200 upload status, or a
         * registration reply that failed, could not be read, or lacks a positive id and a
         * non-empty url.
         */
        void error();

        /* id:创建后得到的模板ID */
        void success(long id, String url);
    }

    /**
     *
     * @param id 模板id
     * @param localPath 本地图片路径
     * @param uploadListener 响应监听
     */
    public static void uploadFace(final Context context, final long id, final String localPath,
                                  final UploadListener uploadListener) {
        // One captured value serves both as the timestamp argument and inside the signature, so
        // the two always match; reading the clock twice could give different values.
        final long currentTimeMillis = System.currentTimeMillis();
        // Token request: the signature over this timestamp and count 1, the token URL with "1"
        // appended by string concatenation, and the arguments 15000 and false passed as given.
        FaceApplication
                .getContext()
                .getAppRequestHelper()
                .getJSONObject4GetQiniuToken(
                        context,
                        currentTimeMillis,
                        SignUtils.getSign(currentTimeMillis, 1),
                        ApiUrls.UPLOAD_TOKEN_URL + 1,
                        15000,
                        false,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Declared final so the upload completion handler below can still
                                // read the token's url once the upload finishes.
                                final TokenListBean bean = new Gson().fromJson(response.toString(),
                                        TokenListBean.class);
                                // An empty token list skips the upload and reports error(); only
                                // the first token is ever used, however many arrive.
                                if (bean.getTokens().size() > 0) {
                                    // Uploads the file at localPath under the first token's file
                                    // name as key, authorised by its file_uptoken; the result
                                    // arrives later in complete().
                                    new UploadManager().put(localPath, bean.getTokens().get(0).getFile_name(),
                                            bean.getTokens().get(0).getFile_uptoken(),
                                            new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info,
                                                                     JSONObject response) {
                                                    // Only status 200 from the storage upload counts as
                                                    // done; any other status reported in info leads to
                                                    // error() and no registration request is made.
                                                    if (info.statusCode == 200) {
                                                        // Second stage: sends the uploaded file's url from
                                                        // the token reply together with the id the caller
                                                        // passed in.
                                                        Map<String, Object> paramMap = new HashMap<String, Object>();
                                                        paramMap.put("url", bean.getTokens().get(0).getUrl());
                                                        // The id goes as its decimal string, e.g. 42 becomes
                                                        // "42".
                                                        paramMap.put("image_id", String.valueOf(id));
                                                        // JSON POST with headers through the same request
                                                        // helper, reusing the caller's context and the same
                                                        // 15000 and false arguments as the token request.
                                                        FaceApplication
                                                                .getContext()
                                                                .getAppRequestHelper()
                                                                .getJSONObject4PostWithJsonParamWithHeader(
                                                                        context,
                                                                        ApiUrls.UPLOAD_TEMPLATE_URL,
                                                                        paramMap,
                                                                        15000,
                                                                        false,
                                                                        new Response.Listener<JSONObject>() {
                                                                            @Override
                                                                            public void onResponse(
                                                                                    JSONObject response) {
                                                                                // getLong and getString throw JSONException when
                                                                                // "id" or "url" is missing or of the wrong type, and
                                                                                // the catch below turns that into error().
                                                                                try {
                                                                                    long faceId = response
                                                                                            .getLong("id");
                                                                                    String url = response
                                                                                            .getString("url");
                                                                                    // Success needs a positive id and a non-empty url; a
                                                                                    // reply such as id 0, or an empty url string,
                                                                                    // reports error().
                                                                                    if (response != null && faceId > 0
                                                                                            && !TextUtils.isEmpty(url)) {
                                                                                        // Reports the id and url from the registration
                                                                                        // reply, not the token's url sent in the request.
                                                                                        uploadListener.success(faceId,
                                                                                                url);
                                                                                    } else {
                                                                                        uploadListener.error();
                                                                                    }
                                                                                } catch (JSONException e) {
                                                                                    uploadListener.error();
                                                                                }
                                                                            }
                                                                        },
                                                                        new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(
                                                                                    VolleyError e) {
                                                                                // Network or HTTP failure on the registration POST.
                                                                                uploadListener.error();
                                                                            }
                                                                        });
                                                    } else {
                                                        // Upload did not return 200, so nothing is
                                                        // registered.
                                                        uploadListener.error();
                                                    }
                                                }
                                            },
                                            // 参数配置
                                            new UploadOptions(
                                                    null,
                                                    null,
                                                    false,
                                                    // 上传进度的通知
                                                    new UpProgressHandler() {
                                                        // Only this progress handler is given to
                                                        // UploadOptions, with the other arguments null or
                                                        // false; progress is logged and never reaches the
                                                        // listener.
                                                        @Override
                                                        public void progress(String key, double percent) {
                                                            MLog.d("uploadFace:"
                                                                    + percent);
                                                        }
                                                    },
                                                    null));
                                } else {
                                    // No token to upload with.
                                    uploadListener.error();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Token request failed, so no upload is attempted.
                        uploadListener.error();
                    }
                });
    }

    /**
     * @param localPath 本地图片路径
     * @param uploadListener 响应监听
     */
    public static void uploadFace(final Context context, final String localPath, final UploadListener uploadListener) {
        // Unlike the four-argument overload, the token's url is the final result and no
        // registration request follows the upload.
        long currentTimeMillis = System.currentTimeMillis();
        // Same token request as the other overload: signature over this timestamp and count 1, the
        // token URL with "1" appended, and 15000 and false.
        FaceApplication
                .getContext()
                .getAppRequestHelper()
                .getJSONObject4GetQiniuToken(context,
                        currentTimeMillis,
                        SignUtils.getSign(currentTimeMillis, 1),
                        ApiUrls.UPLOAD_TOKEN_URL + 1,
                        15000,
                        false,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                TokenListBean bean = new Gson().fromJson(response.toString(),
                                        TokenListBean.class);
                                // With no token there is nothing to upload to, so error() is
                                // reported at once.
                                if (bean.getTokens().size() > 0) {
                                    // Same upload as the other overload: the first token's file
                                    // name is the key and its file_uptoken authorises it.
                                    new UploadManager().put(localPath, bean.getTokens().get(0).getFile_name(),
                                            bean.getTokens().get(0).getFile_uptoken(),
                                            new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info,
                                                                     JSONObject response) {
                                                    // Any status other than 200 counts as a failed
                                                    // upload.
                                                    if (info.statusCode == 200) {
                                                        // id 0 marks that no id was created on this path;
                                                        // the url is the one from the token reply, already
                                                        // known before the upload started.
                                                        uploadListener.success(0, bean.getTokens().get(0).getUrl());
                                                    } else {
                                                        uploadListener.error();
                                                    }
                                                }
                                            },
                                            // 参数配置
                                            new UploadOptions(
                                                    null,
                                                    null,
                                                    false,
                                                    // 上传进度的通知
                                                    new UpProgressHandler() {
                                                        @Override
                                                        public void progress(String key, double percent) {
                                                            // Progress is only logged; the listener has no
                                                            // progress callback.
                                                            MLog.d("uploadFace:" + percent);
                                                        }
                                                    },
                                                    null));
                                } else {
                                    // Empty token list.
                                    uploadListener.error();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Token request failed, so no upload is attempted.
                        uploadListener.error();
                    }
                });
    }


}
