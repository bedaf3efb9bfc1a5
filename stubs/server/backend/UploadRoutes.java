/*
 * Uploads in the backend stand-in: the qiniu upload token (GET /api/v1/qiniu_upload_token, signed
 * the way SignUtils signs it), the upload itself (the qiniu stand-in's multipart POST of token, key
 * and file), and POST /api/v1/upload_template. An uploaded file is kept in the Store under the
 * token's url, so FileRoutes serves it from then on.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class UploadRoutes implements StubServer.Route {

    /** The key the app appends when signing (SignUtils). */
    static final String SIGN_KEY = "key=YOUR_MD5_KEY";
    static final String UPLOAD_DIR = "/uploads/";

    private final Store store;
    /** upload token -> the file key it allows. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    UploadRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        if ("GET".equals(call.method) && "/api/v1/qiniu_upload_token".equals(call.path)) {
            token(call);
        } else if ("POST".equals(call.method) && "/".equals(call.path)
                && String.valueOf(call.header("Content-Type")).startsWith("multipart/form-data")) {
            upload(call);
        } else if ("POST".equals(call.method) && "/api/v1/upload_template".equals(call.path)) {
            template(call);
        } else {
            return false;
        }
        return true;
    }

    private void token(Call call) throws IOException, JSONException {
        String count = call.params.get("count");
        String timestamp = call.params.get("timestamp");
        String sign = call.params.get("sign");
        if (count == null || timestamp == null || sign == null
                || !md5("count=" + count + "&timestamp=" + timestamp + "&" + SIGN_KEY).equals(sign)) {
            error(call, 403, "bad sign");
            return;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < Integer.parseInt(count); i++) {
            String key = UUID.randomUUID().toString().replace("-", "");
            String token = UUID.randomUUID().toString();
            tokens.put(token, key);
            list.put(new JSONObject()
                    .put("file_name", key)
                    .put("file_uptoken", token)
                    .put("url", Store.FILE_HOST + UPLOAD_DIR + key));
        }
        call.json(new JSONObject().put("tokens", list));
    }

    private void upload(Call call) throws IOException, JSONException {
        Map<String, byte[]> parts = call.multipart();
        String token = text(parts.get("token"));
        String key = text(parts.get("key"));
        byte[] file = parts.get("file");
        String allowed = token == null ? null : tokens.get(token);
        if (allowed == null || !allowed.equals(key)) {
            error(call, 401, "bad token");
            return;
        }
        if (file == null || file.length == 0) {
            error(call, 400, "no file");
            return;
        }
        // This stub drops the token after one successful upload; a Qiniu upload token is a signed
        // policy string that stays usable until the deadline it carries.
        tokens.remove(token);
        store.files.put(UPLOAD_DIR + key, file);
        // The hash in this answer is the hex MD5 of the file, unlike Qiniu's own upload answer,
        // whose hash is its etag, built from SHA-1 digests of the file's blocks.
        call.json(new JSONObject().put("key", key).put("hash", md5Bytes(file)));
    }

    private void template(Call call) throws IOException, JSONException {
        JSONObject body = call.json();
        String url = body.optString("url", "");
        String path = url.startsWith(Store.FILE_HOST) ? url.substring(Store.FILE_HOST.length()) : url;
        if (!store.files.containsKey(path)) {
            error(call, 400, "unknown url");
            return;
        }
        JSONObject template = new JSONObject()
                .put("id", store.templates.size() + 1L)
                .put("url", url)
                .put("image_id", body.optString("image_id", "0"))
                .put("user_id", String.valueOf(call.header("User-Id")));
        store.templates.add(template);
        call.json(new JSONObject().put("id", template.getLong("id")).put("url", url));
    }

    private static void error(Call call, int status, String message) throws IOException, JSONException {
        call.status(status, "application/json; charset=utf-8",
                new JSONObject().put("error", message).toString().getBytes("UTF-8"));
    }

    private static String text(byte[] data) throws IOException {
        return data == null ? null : new String(data, "UTF-8");
    }

    static String md5(String text) {
        try {
            return md5Bytes(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Bytes(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
