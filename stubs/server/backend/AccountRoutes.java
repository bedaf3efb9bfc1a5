/*
 * Accounts in the backend stand-in: sign-in with a WeChat or QQ authorization
 * (POST /api/v1/user/login), sign-out (POST /api/v1/user/logout), the signed-in user's favourites
 * and creations page by page (GET /api/v1/favorites, /api/v1/u_images, each with ?timestamp=), and
 * the help page (GET /face_faq). A user is known by the User-Id and Access-Token headers that the
 * app sets (Store.user); the lists are the per-user lists in the Store, newest first, and their
 * cursor is the id of the last record handed out (favorite_id, or the u_image id).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

class AccountRoutes implements StubServer.Route {

    /** Records per page of the favourites and creations. */
    static final int PER_PAGE = 12;

    private final Store store;

    AccountRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        String key = call.method + " " + call.path;
        if ("POST /api/v1/user/login".equals(key)) {
            login(call);
        } else if ("POST /api/v1/user/logout".equals(key)) {
            logout(call);
        } else if ("GET /api/v1/favorites".equals(key)) {
            page(call, store.favorites, "favorite_id");
        } else if ("GET /api/v1/u_images".equals(key)) {
            page(call, store.uImages, "id");
        } else if ("GET /face_faq".equals(key)) {
            call.status(200, "text/html; charset=utf-8", HELP.getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    private void login(Call call) throws IOException, JSONException {
        JSONObject body = call.json();
        String source = body.optString("source");
        String account = body.optString("user");
        if (!("wechat".equals(source) || "qq".equals(source)) || account.isEmpty()
                || body.optString("access_token").isEmpty()) {
            error(call, 400, "bad authorization");
            return;
        }
        JSONObject user = null;
        synchronized (store.users) {
            for (JSONObject u : store.users.values()) {
                if (source.equals(u.getString("source")) && account.equals(u.getString("user"))) {
                    user = u;
                }
            }
            if (user == null) {
                String id = String.valueOf(10001 + store.users.size());
                String tail = account.length() > 4 ? account.substring(account.length() - 4) : account;
                user = new JSONObject()
                        .put("id", id)
                        .put("name", ("wechat".equals(source) ? "微信用户" : "QQ用户") + tail)
                        .put("avatar", store.image("/avatars/" + id + ".png", "png", 90, 90,
                                "wechat".equals(source) ? 0x43A047 : 0x1E88E5))
                        .put("source", source)
                        .put("user", account);
                store.users.put(id, user);
            }
            user.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        }
        call.json(new JSONObject()
                .put("id", user.getString("id"))
                .put("name", user.getString("name"))
                .put("avatar", user.getString("avatar"))
                .put("access_token", user.getString("access_token")));
    }

    private void logout(Call call) throws IOException, JSONException {
        String id = store.user(call);
        if (id == null) {
            call.json(new JSONObject().put("result", "fail"));
            return;
        }
        store.users.get(id).remove("access_token");
        call.json(new JSONObject().put("result", "success"));
    }

    /** One page of a user's list, newest first, after the cursor; an empty list ends it. */
    private void page(Call call, java.util.Map<String, List<JSONObject>> perUser, String idField)
            throws IOException, JSONException {
        String user = store.user(call);
        if (user == null) {
            error(call, 401, "not signed in");
            return;
        }
        long cursor = call.longParam("timestamp", 0);
        List<JSONObject> list = Store.of(perUser, user);
        JSONArray images = new JSONArray();
        long next = cursor;
        for (int i = list.size() - 1; i >= 0 && images.length() < PER_PAGE; i--) {
            long id = list.get(i).getLong(idField);
            if (cursor > 0 && id >= cursor) {
                continue;
            }
            images.put(list.get(i));
            next = id;
        }
        call.json(new JSONObject().put("version", 1).put("timestamp", next).put("images", images));
    }

    private static void error(Call call, int status, String message) throws IOException, JSONException {
        call.status(status, "application/json; charset=utf-8",
                new JSONObject().put("error", message).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final String HELP = "<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>"
            + "<h1>常见问题</h1>"
            + "<h3>怎么收藏表情？</h3><p>在表情详情里点“收藏”。没登录时收藏保存在手机上，登录后自动同步到账号。</p>"
            + "<h3>我做的表情在哪里？</h3><p>登录后在个人中心的“我的制作”里。</p>"
            + "</body></html>";
}
