/*
 * The other version's work endpoints (com.sky.manhua.entity.MUrl and the status screens):
 * POST /api/v1/groups/<type>/articles, a multipart upload of a work's picture (article[picture])
 * with the user's user_id and access_token, stores the picture, creates the work with its first
 * review events and answers {"article":{"id","picture_url"}} ({"error"} with 400 when the picture
 * or the user is missing); GET /api/v1/articles/<id>/events answers the work's review timeline
 * {"events":[{"content","created_at"}]}, oldest first (404 for an unknown work). The data set
 * starts with one reviewed work, 15315646, the id the status screens fall back on.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WorkRoutes implements StubServer.Route {

    private static final Pattern UPLOAD = Pattern.compile("/api/v1/groups/(\\d+)/articles");
    private static final Pattern EVENTS = Pattern.compile("/api/v1/articles/(\\d+)/events");
    static final long SEEDED_WORK = 15315646L;

    private final Store store;
    private final AtomicLong nextId = new AtomicLong(20000001L);
    /** Review events of each work: {content, created_at}. */
    private final Map<Long, List<String[]>> events = new ConcurrentHashMap<Long, List<String[]>>();

    WorkRoutes(Store store) {
        this.store = store;
        List<String[]> seeded = new ArrayList<String[]>();
        seeded.add(new String[] {"作品已提交", "2016-03-01 10:00"});
        seeded.add(new String[] {"审核中", "2016-03-01 10:05"});
        seeded.add(new String[] {"审核通过", "2016-03-01 12:30"});
        events.put(SEEDED_WORK, seeded);
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        Matcher m = UPLOAD.matcher(call.path);
        if ("POST".equals(call.method) && m.matches()) {
            upload(call, m.group(1));
            return true;
        }
        m = EVENTS.matcher(call.path);
        if ("GET".equals(call.method) && m.matches()) {
            List<String[]> list = events.get(Long.parseLong(m.group(1)));
            if (list == null) {
                call.status(404, "text/plain", "no such work".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            JSONArray array = new JSONArray();
            for (String[] e : list) {
                array.put(new JSONObject().put("content", e[0]).put("created_at", e[1]));
            }
            call.json(new JSONObject().put("events", array));
            return true;
        }
        return false;
    }

    private void upload(Call call, String group) throws IOException, JSONException {
        Map<String, byte[]> parts = call.multipart();
        byte[] picture = parts.get("article[picture]");
        String user = text(parts.get("user_id"));
        String token = text(parts.get("access_token"));
        if (picture == null || picture.length == 0 || user.isEmpty() || token.isEmpty()) {
            byte[] answer = new JSONObject().put("error", "picture and user required").toString()
                    .getBytes(StandardCharsets.UTF_8);
            call.status(400, "application/json; charset=utf-8", answer);
            return;
        }
        long id = nextId.getAndIncrement();
        String path = "/works/" + group + "/" + id + ".png";
        store.files.put(path, picture);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        List<String[]> list = new ArrayList<String[]>();
        list.add(new String[] {"作品已提交", now});
        list.add(new String[] {"审核中", now});
        events.put(id, list);
        call.json(new JSONObject().put("article",
                new JSONObject().put("id", id).put("picture_url", Store.FILE_HOST + path)));
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
