/*
 * The category browser's endpoints: the categories (GET /api/v2/categories?per_page=&timestamp=),
 * the square feed (GET /image_square?per_page=&timestamp=), one category's images
 * (GET /images?category_id=), search (GET /images/search?keywords=) and the hot words
 * (GET /api/v1/hot_words). Its data set: CATEGORIES categories of PER_CATEGORY placeholder images
 * each (png, jpg and gif; a gif also has its still "-small" preview), each image tagged with a word;
 * their records are in Store.images, where the favourites find them.
 * Paging: newest first; the answer's timestamp is the cursor after the page's last entry, and a
 * page past the end is empty.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class BrowserRoutes implements StubServer.Route {

    static final int CATEGORIES = 12;
    static final int PER_CATEGORY = 6;
    static final String[] WORDS = {"开心", "生气", "晚安", "哈哈", "加油", "无语"};
    static final String[] NAMES = {"熊猫", "猫咪", "狗狗", "兔子", "小鸡", "企鹅"};
    /** Version of the lists; the category screen keeps its copy while it is unchanged. */
    static final long VERSION = 3;
    private static final long NEWEST = 1_500_000_000_000L;

    /** One image: its record and what search matches. */
    static final class Image {
        final long id;
        final int category;
        final String url, format, word;
        final int width, height;
        final long time;

        Image(long id, int category, String url, String format, String word, int width, int height, long time) {
            this.id = id;
            this.category = category;
            this.url = url;
            this.format = format;
            this.word = word;
            this.width = width;
            this.height = height;
            this.time = time;
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("id", id).put("url", url).put("image_url_without_text", url)
                    .put("width", width).put("height", height).put("image_format", format)
                    .put("favorited", false).put("favorite_id", 0);
        }

        /** The record as the caller sees it: favourited when it is among the caller's favourites. */
        JSONObject json(List<JSONObject> favorites) throws JSONException {
            JSONObject record = json();
            for (JSONObject f : favorites) {
                if (f.optLong("image_id") == id) {
                    record.put("favorited", true).put("favorite_id", f.getLong("favorite_id"));
                }
            }
            return record;
        }
    }

    static final class Category {
        final int id;
        final String name, icon;
        final long time;
        final List<Image> images = new ArrayList<Image>();

        Category(int id, String name, String icon, long time) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.time = time;
        }
    }

    final List<Category> categories = new ArrayList<Category>();
    /** All images, newest first: the square feed. */
    final List<Image> images = new ArrayList<Image>();

    private final Store store;

    BrowserRoutes(Store store) {
        this.store = store;
        String[] formats = {"png", "gif", "jpg"};
        int[][] sizes = {{60, 60}, {60, 80}, {80, 60}};
        for (int c = 0; c < CATEGORIES; c++) {
            int id = c + 1;
            String name = NAMES[c % NAMES.length] + id;
            String icon = store.image("/browser/icons/" + id + ".png", "png", 32, 32, 0x0288D1 + c * 0x0A0A00);
            Category category = new Category(id, name, icon, NEWEST - c * 60_000L);
            for (int i = 0; i < PER_CATEGORY; i++) {
                long imageId = id * 100 + i + 1;
                String format = formats[i % formats.length];
                int[] size = sizes[(c + i) % sizes.length];
                int rgb = 0x202020 + (int) (imageId * 0x050301 % 0xDFDFDF);
                String path = "/browser/faces/" + key(imageId);
                String url = store.image(path, format, size[0], size[1], rgb);
                if ("gif".equals(format)) {
                    store.image(path + "-small", "png", size[0], size[1], rgb);
                }
                // 每个分类的第 i 张图：同一时间段里分类在前的更新
                long time = NEWEST - i * 3_600_000L - c * 1_000L;
                Image image = new Image(imageId, id, url, format, WORDS[(c + i) % WORDS.length], size[0], size[1], time);
                category.images.add(image);
                try {
                    store.images.put(imageId, image.json());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            categories.add(category);
            images.addAll(category.images);
        }
        images.sort((a, b) -> Long.compare(b.time, a.time));
    }

    /** A unique 32-character key for an image url (the app names its gif cache file after it). */
    static String key(long id) {
        return String.format("%016x%016x", id * 0x9E3779B97F4A7C15L, (id + 7) * 0xC2B2AE3D27D4EB4FL);
    }

    @Override
    public boolean serve(Call call) throws IOException, JSONException {
        if (!"GET".equals(call.method)) {
            return false;
        }
        String user = store.user(call);
        List<JSONObject> favorites = user == null ? new ArrayList<JSONObject>() : Store.of(store.favorites, user);
        switch (call.path) {
            case "/api/v2/categories":
                call.json(categories(call.longParam("timestamp", 0), (int) call.longParam("per_page", 10), favorites));
                return true;
            case "/image_square":
                call.json(square(call.longParam("timestamp", 0), (int) call.longParam("per_page", 30), favorites));
                return true;
            case "/images":
                call.json(category((int) call.longParam("category_id", 0), favorites));
                return true;
            case "/images/search":
                call.json(search(call.params.get("keywords"), favorites));
                return true;
            case "/api/v1/hot_words":
                JSONArray words = new JSONArray();
                for (int i = 0; i < 4; i++) {
                    words.put(WORDS[i]);
                }
                call.json(new JSONObject().put("default_word", WORDS[0]).put("hot_words", words));
                return true;
            default:
                return false;
        }
    }

    private JSONObject categories(long cursor, int perPage, List<JSONObject> favorites) throws JSONException {
        JSONArray list = new JSONArray();
        long next = cursor;
        for (Category c : categories) {
            if ((cursor > 0 && c.time >= cursor) || list.length() == perPage) {
                continue;
            }
            JSONArray previews = new JSONArray();
            for (Image image : c.images) {
                previews.put(image.json(favorites));
            }
            list.put(new JSONObject().put("id", c.id).put("name", c.name).put("url", c.icon).put("images", previews));
            next = c.time;
        }
        return new JSONObject().put("version", VERSION).put("timestamp", next).put("categories", list);
    }

    private JSONObject square(long cursor, int perPage, List<JSONObject> favorites) throws JSONException {
        JSONArray list = new JSONArray();
        long next = cursor;
        for (Image image : images) {
            if ((cursor > 0 && image.time >= cursor) || list.length() == perPage) {
                continue;
            }
            list.put(image.json(favorites));
            next = image.time;
        }
        return new JSONObject().put("version", VERSION).put("timestamp", next).put("images", list);
    }

    private JSONObject category(int id, List<JSONObject> favorites) throws JSONException {
        JSONArray list = new JSONArray();
        for (Category c : categories) {
            if (c.id == id) {
                for (Image image : c.images) {
                    list.put(image.json(favorites));
                }
            }
        }
        return new JSONObject().put("version", VERSION).put("timestamp", 0).put("images", list);
    }

    /** Images whose word or category name holds the keyword. */
    private JSONObject search(String keywords, List<JSONObject> favorites) throws JSONException {
        JSONArray list = new JSONArray();
        String word = keywords == null ? "" : keywords.trim();
        for (Image image : images) {
            if (!word.isEmpty() && (image.word.contains(word) || categories.get(image.category - 1).name.contains(word))) {
                list.put(image.json(favorites));
            }
        }
        return new JSONObject().put("timestamp", 0).put("random", false).put("images", list);
    }
}
