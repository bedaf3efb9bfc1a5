/*
 * Exercises ACache on the application context. A bean and a JSONObject survive a put followed by
 * reads, a removed or never-written key reads as null, and a file overwritten with junk reads as
 * null for both object and JSON reads. The shared ImageLoader is destroyed after each test.
 */
package com.cyvatro.android.data;

import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceCategoryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @After
    public void tearDown() {
        // Destroying the shared ImageLoader singleton keeps its state from carrying into the next
        // test.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void keepsObjectAndJsonAndForgetsRemovedKey() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        FaceCategoryBean bean = new FaceCategoryBean();
        bean.version = 7;
        FaceCategoryBean.Category category = new FaceCategoryBean.Category();
        category.name = "cats";
        bean.getCategories().add(category);
        cache.put("category", bean);
        cache.put("texts", new JSONObject().put("version", 3));

        // Reads through another ACache.get call rather than the cache variable, and casts back to
        // the stored bean type.
        FaceCategoryBean back = (FaceCategoryBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("category");
        assertEquals(7, back.getVersion());
        assertEquals("cats", back.getCategories().get(0).getName());
        // The JSON entry comes back as an object from which version 3 is read as an int.
        assertEquals(3, cache.getAsJSONObject("texts").getInt("version"));

        cache.remove("category");
        assertNull(cache.getAsObject("category"));
        // A key that was never written also reads as null rather than throwing.
        assertNull(cache.getAsObject("never_put"));
    }

    @Test
    public void unreadableEntryReadsAsNull() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("texts", new JSONObject().put("a", 1));
        // Entries live in the ACache folder under the app cache directory. The loop overwrites
        // every file there, including the texts entry.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache");
        for (File f : dir.listFiles()) {
            FileOutputStream out = new FileOutputStream(f);
            out.write("not json".getBytes("UTF-8"));
            out.close();
        }
        // Content that cannot be parsed yields null from both readers instead of an exception.
        assertNull(cache.getAsJSONObject("texts"));
        assertNull(cache.getAsObject("texts"));
    }
}
