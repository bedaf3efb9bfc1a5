/*
 * The splash ad service of the backend stand-in: GET /boot_pages?app_key= answers the ad list of
 * that app (one image ad for the app's key, whose images come in the three sizes the client picks
 * from by screen width), and the ad's images and landing page are kept in the store's files.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class AdRoutes implements StubServer.Route {

    /** The app key in the app's manifest (ADS_APP_KEY). */
    static final String APP_KEY = "expression-ads";

    /** Ads by app key. */
    private final Map<String, List<JSONObject>> ads = new HashMap<String, List<JSONObject>>();

    AdRoutes(Store store) {
        try {
            long now = System.currentTimeMillis();
            JSONArray images = new JSONArray()
                    .put(image(store, "0", "480x800", 480, 800, 0x4CAF50))
                    .put(image(store, "2", "720x1280", 720, 1280, 0x2196F3))
                    .put(image(store, "3", "1080x1920", 1080, 1920, 0x9C27B0));
            String page = "/ads/1/landing.html";
            store.files.put(page, ("<html><head><meta charset=\"utf-8\"><title>新表情上线</title></head>"
                    + "<body><h1>新表情上线</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            JSONObject ad = new JSONObject()
                    .put("id", 1)
                    .put("name", "新表情上线")
                    .put("ad_src", Store.FILE_HOST + page)
                    .put("keep_time", 3)
                    .put("valid_start", now - TimeUnit.DAYS.toMillis(1))
                    .put("valid_end", now + TimeUnit.DAYS.toMillis(30))
                    .put("ad_type", 0)
                    .put("view_style", 1)
                    .put("img_data_size", 0)
                    .put("image_list", images);
            ads.put(APP_KEY, Collections.singletonList(ad));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject image(Store store, String format, String desc, int w, int h, int rgb)
            throws JSONException {
        String url = store.image("/ads/1/splash-" + desc + ".png", "png", w, h, rgb);
        return new JSONObject().put("img_src", url).put("img_format", format).put("format_desc", desc);
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        if (!"GET".equals(call.method) || !"/boot_pages".equals(call.path)) {
            return false;
        }
        List<JSONObject> list = ads.get(call.params.get("app_key"));
        JSONObject answer = new JSONObject();
        if (list == null) {
            answer.put("status", 1).put("desc", "unknown app_key").put("ad_list", new JSONArray());
        } else {
            answer.put("status", 0).put("desc", "ok").put("ad_list", new JSONArray(list));
        }
        call.json(answer);
        return true;
    }
}
