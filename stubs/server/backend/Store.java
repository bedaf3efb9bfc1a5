/*
 * State of the backend stand-in that its routes share: the files it hands out by url (placeholder
 * images it draws itself, and what the app uploads) and a log of the calls it received.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Store {

    /** Host of the urls that the stand-in hands out; any host reaches it. */
    public static final String FILE_HOST = "http://files.face-api.example";

    /** Files served by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** "METHOD path?query" of each call, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<String>();
    /** "METHOD path" of each call that came over TLS, in order. */
    public final List<String> secureCalls = new CopyOnWriteArrayList<String>();
    /** Signed-in users by id: {"id","name","avatar","access_token","source","user"}. */
    public final Map<String, org.json.JSONObject> users = new ConcurrentHashMap<String, org.json.JSONObject>();
    /** Favourites of each user id (image records with favorite_id), in the order added. */
    public final Map<String, List<org.json.JSONObject>> favorites = new ConcurrentHashMap<String, List<org.json.JSONObject>>();
    /** Creations (u_images) of each user id (records with their u_image id), in the order added. */
    public final Map<String, List<org.json.JSONObject>> uImages = new ConcurrentHashMap<String, List<org.json.JSONObject>>();

    /** The user of a call: its User-Id header when the Access-Token header matches that user's, else null. */
    public String user(Call call) {
        String id = call.header("User-Id");
        org.json.JSONObject user = id == null ? null : users.get(id);
        return user != null && user.optString("access_token").equals(call.header("Access-Token")) ? id : null;
    }

    /** The list of a user in one of the per-user maps (made empty on first use). */
    public static List<org.json.JSONObject> of(Map<String, List<org.json.JSONObject>> perUser, String user) {
        List<org.json.JSONObject> list = perUser.get(user);
        if (list == null) {
            perUser.putIfAbsent(user, new CopyOnWriteArrayList<org.json.JSONObject>());
            list = perUser.get(user);
        }
        return list;
    }
    /** Templates made by upload_template: {"id","url","image_id","user_id"}, in order. */
    public final List<org.json.JSONObject> templates = new CopyOnWriteArrayList<org.json.JSONObject>();

    /** Draws a plain image of one colour, keeps it under the path and returns its url. */
    public String image(String path, String format, int width, int height, int rgb) {
        files.put(path, draw(format, width, height, rgb));
        return FILE_HOST + path;
    }

    public static byte[] draw(String format, int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg".equals(format) ? "jpeg" : format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Image records by id that the routes hand out (favourites look the image up here). */
    public final Map<Long, org.json.JSONObject> images = new ConcurrentHashMap<Long, org.json.JSONObject>();
    /** Share reports received, "<image id> <platform>", in order. */
    public final List<String> shares = new CopyOnWriteArrayList<String>();
}
