/*
 * What the share screen (and the editor) post about one image: favourites add and delete
 * (POST /api/v1/favorites/add {id} or {url, image_url_without_text}, /api/v1/favorites/del {id:
 * favorite_id}), creations add and delete (POST /api/v1/u_images/add {url,width,height,image_format},
 * /api/v1/u_images/del {id}) and share reports (POST /images/<id>/share {platform}). Favourites and
 * creations are kept per signed-in user (Store.user) in the Store's per-user lists, where the user
 * centre pages through them; a favourite by id copies the image's record from Store.images.
 * Answers: the favourite's record (id -1 when it cannot be made), {"id","url"} of a new creation,
 * {"status":1000} for a delete that removed something (1001 when nothing matched), 401 without a user.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ShareRoutes implements StubServer.Route {

    static final int DONE = 1000;
    static final int NOT_FOUND = 1001;
    static final List<String> PLATFORMS = Arrays.asList("qq", "wechat", "moments");
    private static final Pattern SHARE = Pattern.compile("/images/(\\d+)/share");

    private final Store store;
    /** Ids of new favourites, creations and images added by url: increasing, so newer is larger. */
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    ShareRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        if (!"POST".equals(call.method)) {
            return false;
        }
        Matcher share = SHARE.matcher(call.path);
        if (share.matches()) {
            share(call, Long.parseLong(share.group(1)));
            return true;
        }
        switch (call.path) {
            case "/api/v1/favorites/add":
            case "/api/v1/favorites/del":
            case "/api/v1/u_images/add":
            case "/api/v1/u_images/del":
                break;
            default:
                return false;
        }
        String user = store.user(call);
        if (user == null) {
            call.status(401, "application/json; charset=utf-8",
                    "{\"error\":\"not signed in\"}".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        JSONObject body = call.json();
        if (call.path.equals("/api/v1/favorites/add")) {
            call.json(addFavorite(Store.of(store.favorites, user), body));
        } else if (call.path.equals("/api/v1/favorites/del")) {
            call.json(status(remove(Store.of(store.favorites, user), "favorite_id", body.optLong("id", -1))));
        } else if (call.path.equals("/api/v1/u_images/add")) {
            call.json(addCreation(Store.of(store.uImages, user), body));
        } else {
            call.json(status(remove(Store.of(store.uImages, user), "id", body.optLong("id", -1))));
        }
        return true;
    }

    /** Favourites an image known by id, or by url (an image the app made): its record with a favorite_id. */
    private JSONObject addFavorite(List<JSONObject> favorites, JSONObject body) throws JSONException {
        JSONObject image;
        if (body.has("id")) {
            image = store.images.get(body.optLong("id", -1));
        } else {
            image = byUrl(body.optString("url"));
            if (image == null && !body.optString("url").isEmpty()) {
                long id = ids.incrementAndGet();
                image = new JSONObject().put("id", id).put("url", body.getString("url"))
                        .put("image_url_without_text", body.optString("image_url_without_text", body.getString("url")))
                        .put("image_format", format(body.getString("url")));
                store.images.put(id, image);
            }
        }
        if (image == null) {
            return new JSONObject().put("id", -1);
        }
        synchronized (favorites) {
            for (JSONObject f : favorites) {
                if (f.getLong("image_id") == image.getLong("id")) {
                    return f;
                }
            }
            JSONObject favorite = new JSONObject(image.toString())
                    .put("favorited", true)
                    .put("favorite_id", ids.incrementAndGet())
                    .put("image_id", image.getLong("id"));
            favorites.add(favorite);
            return favorite;
        }
    }

    private JSONObject addCreation(List<JSONObject> creations, JSONObject body) throws JSONException {
        String url = body.optString("url");
        if (url.isEmpty()) {
            return new JSONObject().put("id", -1);
        }
        JSONObject creation = new JSONObject()
                .put("id", ids.incrementAndGet())
                .put("url", url)
                .put("width", body.optInt("width"))
                .put("height", body.optInt("height"))
                .put("image_format", body.optString("image_format", format(url)))
                .put("image_id", 0);
        creations.add(creation);
        return new JSONObject().put("id", creation.getLong("id")).put("url", url);
    }

    private void share(Call call, long id) throws IOException, JSONException {
        String platform = call.json().optString("platform");
        if (!PLATFORMS.contains(platform)) {
            call.status(400, "application/json; charset=utf-8",
                    "{\"error\":\"unknown platform\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        store.shares.add(id + " " + platform);
        int count = 0;
        for (String s : store.shares) {
            if (s.startsWith(id + " ")) {
                count++;
            }
        }
        call.json(new JSONObject().put("id", id).put("share_count", count));
    }

    private static boolean remove(List<JSONObject> list, String field, long id) throws JSONException {
        synchronized (list) {
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
                JSONObject record = it.next();
                if (record.getLong(field) == id) {
                    list.remove(record);
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject status(boolean done) throws JSONException {
        return new JSONObject().put("status", done ? DONE : NOT_FOUND);
    }

    private JSONObject byUrl(String url) {
        for (JSONObject image : store.images.values()) {
            if (url.equals(image.optString("url"))) {
                return image;
            }
        }
        return null;
    }

    private static String format(String url) {
        String lower = url.toLowerCase();
        return lower.endsWith(".gif") ? "gif" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png";
    }
}
