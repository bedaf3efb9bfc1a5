/*
 * Stand-in for the qiniu SDK's UploadManager: its cloud cannot be had, and the served SDK falls
 * back to fixed public addresses. put() posts the file as a multipart form (token, key, file) to
 * UPLOAD_URL over HttpURLConnection on a background thread (the backend stand-in answers it), and
 * reports the answer's status to the completion handler on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each file as one multipart POST, with no retry, whatever its size. It ignores checkCrc, so
 * no crc32 field goes with the form, unlike the qiniu SDK, which can split large files into blocks
 * and send a checksum when asked. A cancelled upload ends as an IOException, so the handler sees
 * status -1 rather than the SDK's cancelled code -2. Any non-200 answer puts its whole body in
 * error, not just the answer's error field.
 */
public final class UploadManager {

    /** Where files are posted: a placeholder host that the JVM's proxy setting points at the stand-in. */
    public static final String UPLOAD_URL = "http://upload.face-api.example/";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
            final UploadOptions options) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject body = null;
                try {
                    String[] answer = upload(file, key, token, options);
                    int status = Integer.parseInt(answer[0]);
                    try {
                        body = new JSONObject(answer[1]);
                    } catch (JSONException e) {
                        body = null;
                    }
                    info = new ResponseInfo(status, status == 200 ? null : answer[1]);
                } catch (IOException e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, response);
                    }
                });
            }
        });
    }

    private String[] upload(File file, final String key, String token, UploadOptions options) throws IOException {
        String boundary = "----upload" + System.nanoTime();
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (options != null && options.params != null) {
            fields.putAll(options.params);
        }
        fields.put("token", token);
        if (key != null) {
            fields.put("key", key);
        }
        String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> f : fields.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                        + "\"\r\n\r\n" + f.getValue() + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
            long total = file.length();
            long sent = 0;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (options != null && options.progressHandler != null && total > 0) {
                        final UpProgressHandler progress = options.progressHandler;
                        final double percent = (double) sent / total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.progress(key, percent);
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            InputStream answer = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (answer != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = answer.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                answer.close();
            }
            return new String[] {String.valueOf(status), bytes.toString("UTF-8")};
        } finally {
            conn.disconnect();
        }
    }
}
