/*
 * The template lists that the camera and edit views page through: stickers, bodies and faces
 * (GET /api/v1/<kind>?per_page=N&timestamp=<cursor>). Each kind holds its own placeholder images,
 * newest first; the answer's timestamp is the cursor of the next page, 0 when the list ends.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TemplateRoutes implements StubServer.Route {

    static final int PER_KIND = 25;
    private static final long NEWEST = 1_500_000_000_000L;

    /** One template: its id, url and time (the paging cursor). */
    static final class Template {
        final long id;
        final String url;
        final long time;

        Template(long id, String url, long time) {
            this.id = id;
            this.url = url;
            this.time = time;
        }
    }

    private final Map<String, List<Template>> kinds = new LinkedHashMap<String, List<Template>>();

    TemplateRoutes(Store store) {
        int[] colours = {0x4CAF50, 0xFF9800, 0x3F51B5};
        String[] names = {"stickers", "bodies", "faces"};
        for (int k = 0; k < names.length; k++) {
            List<Template> list = new ArrayList<Template>();
            for (int i = 0; i < PER_KIND; i++) {
                long id = (k + 1) * 1000 + i + 1;
                String url = store.image("/templates/" + names[k] + "/" + id + ".png", "png", 64, 64, colours[k] + i * 4);
                list.add(new Template(id, url, NEWEST - i * 60_000L));
            }
            kinds.put(names[k], list);
        }
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        if (!"GET".equals(call.method) || !call.path.startsWith("/api/v1/")) {
            return false;
        }
        List<Template> list = kinds.get(call.path.substring("/api/v1/".length()));
        if (list == null) {
            return false;
        }
        call.json(page(list, call.longParam("timestamp", 0), (int) call.longParam("per_page", 20)));
        return true;
    }

    private static JSONObject page(List<Template> list, long cursor, int perPage) throws JSONException {
        JSONArray templates = new JSONArray();
        long next = 0, last = 0;
        for (Template t : list) {
            if (cursor > 0 && t.time >= cursor) {
                continue;
            }
            if (templates.length() == perPage) {
                next = last;
                break;
            }
            templates.put(new JSONObject().put("id", t.id).put("url", t.url));
            last = t.time;
        }
        return new JSONObject().put("timestamp", next).put("templates", templates);
    }
}
