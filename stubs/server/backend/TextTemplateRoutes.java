/*
 * The text templates that SelectImageTextActivity lays under an image: GET /text_templates answers
 * {"version","templates":[{"url"}]}, each template a strip picture 300x35 of its own colour. The
 * version changes only when the list does.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

class TextTemplateRoutes implements StubServer.Route {

    static final int COUNT = 6;
    private static final int[] COLOURS = {0xE53935, 0x8E24AA, 0x1E88E5, 0x43A047, 0xFDD835, 0x6D4C41};

    private final JSONObject answer;

    TextTemplateRoutes(Store store) {
        try {
            JSONArray templates = new JSONArray();
            for (int i = 0; i < COUNT; i++) {
                templates.put(new JSONObject().put("url",
                        store.image("/text_templates/" + (i + 1) + ".png", "png", 300, 35, COLOURS[i])));
            }
            answer = new JSONObject().put("version", "1").put("templates", templates);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (!"GET".equals(call.method) || !"/text_templates".equals(call.path)) {
            return false;
        }
        call.json(answer);
        return true;
    }
}
