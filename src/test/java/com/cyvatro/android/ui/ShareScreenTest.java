/*
 * Tests FaceShareActivity against the test backend for signed-in user 7. setUp stores the user
 * with token t7, installs the two packages the share buttons target, and subscribes the test to
 * EventBus, so onEvent collects FavoriteEvent and DeleteMyimageEvent in arrival order. image()
 * registers a 40x30 file and a JSON record for each id. open builds the screen either from an
 * intent or through FaceShareActivity.start called from a plain activity. The tests cover sharing
 * to three targets with server reports, saving to DCIM/Camera, toggling a favourite, and deleting
 * the user's own images while the screen moves to a neighbour.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.event.DeleteMyimageEvent;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.utils.GeneralTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest extends BackendTest {

    /**
     * Tests wait on this list's size before checking the server's store.
     */
    private final List<Object> events = new ArrayList<Object>();

    /**
     * EventBus delivers to public methods named onEvent by parameter type, so these must keep that
     * name and visibility.
     */
    public void onEvent(FavoriteEvent event) {
        events.add(event);
    }

    public void onEvent(DeleteMyimageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The server knows user 7 with token t7 before signIn uses them.
        server.store.users.put("7", new JSONObject().put("id", "7").put("access_token", "t7"));
        signIn("7", "t7");
        // Each share button sends to one of these two packages, as the loop in the first test
        // asserts.
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Registered here and unregistered in tearDown, so the subscription lasts one test only.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** An image the stand-in serves and knows by id; urls end in a 32-character key. */
    private FaceImageBean image(long id, String format) throws Exception {
        // %032d zero-pads the id to 32 digits: 11 becomes thirty zeros followed by 11.
        String key = String.format("%032d", id);
        FaceImageBean bean = new FaceImageBean();
        bean.id = id;
        // The colour is 0x336699 plus the id, so each id gets different pixels.
        bean.url = server.store.image("/img/" + key, format, 40, 30, 0x336699 + (int) id);
        bean.image_format = format;
        bean.width = 40;
        bean.height = 30;
        // The server also gets a record for the id holding its url and format.
        server.store.images.put(id, new JSONObject().put("id", id).put("url", bean.url).put("image_format", format));
        return bean;
    }

    private static FaceShareActivity open(Intent intent) {
        return Robolectric.buildActivity(FaceShareActivity.class, intent).setup().get();
    }

    private static FaceShareActivity open(FaceImageBean bean) {
        // A bare Activity acts as the caller, so start() is used as another screen would use it,
        // and the intent it starts builds the share screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FaceShareActivity.start(caller, bean, false);
        return open(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void sharesStillAndGifToEachPlatformAndReportsIt() throws Exception {
        for (final FaceImageBean bean : new FaceImageBean[] {image(11, "png"), image(12, "gif")}) {
            FaceShareActivity share = open(bean);
            // a still image goes to QQ from the loader's disk cache, filled by showing it
            Wait.until(() -> bean.image_format.equals("gif") || ImageLoader.getInstance().getDiskCache().get(bean.url).exists());
            for (int button : new int[] {R.id.share_weixin, R.id.share_friendship, R.id.share_qq}) {
                share.findViewById(button).performClick();
                // Each button starts an activity for a result, and RESULT_OK is delivered before
                // the next button is pressed.
                ShadowActivity.IntentForResult sent = shadowOf(share).getNextStartedActivityForResult();
                // The QQ button targets the second installed package; the other two buttons target
                // the first.
                assertEquals(button == R.id.share_qq ? "com.tencent.mobileqq" : "com.tencent.mm", sent.intent.getPackage());
                shadowOf(share).receiveResult(sent.intent, Activity.RESULT_OK, null);
            }
        }
        // Two images times three targets give six reports, sorted so their arrival order does not
        // matter.
        Wait.until(() -> server.store.shares.size() == 6);
        List<String> shares = new ArrayList<String>(server.store.shares);
        Collections.sort(shares);
        // share_friendship is reported as moments; the other two buttons are reported under their
        // own target names.
        assertEquals(Arrays.asList("11 moments", "11 qq", "11 wechat", "12 moments", "12 qq", "12 wechat"), shares);
    }

    @Test
    public void savesStillThroughLoaderAndGifFromGifCache() throws Exception {
        // The still is expected as a .jpg in DCIM/Camera on external storage.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        open(image(13, "png")).findViewById(R.id.download_btn).performClick();
        Wait.until(() -> "保存表情成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gallery.listFiles((dir, name) -> name.endsWith(".jpg")).length);

        FaceImageBean gif = image(14, "gif");
        byte[] bytes = server.store.files.get("/img/" + String.format("%032d", 14));
        // The gif is placed in the gif cache under GIF_CACHE_PATH, the url's last 32 characters
        // and .gif, so saving can copy those bytes.
        File cached = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH + gif.url.substring(gif.url.length() - 32) + ".gif");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), bytes);
        open(gif).findViewById(R.id.download_btn).performClick();
        // Gifs are saved in a CyvaTro subfolder, and the copy must match the cached bytes exactly.
        File[] copies = new File(gallery, "CyvaTro").listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(bytes, Files.readAllBytes(copies[0].toPath()));
    }

    @Test
    public void favouritesThenUnfavourites() throws Exception {
        FaceShareActivity share = open(image(21, "png"));
        // Each toggle is awaited through its FavoriteEvent before the store and the label are
        // checked.
        protectedClick(share, R.id.favorite_btn);
        Wait.until(() -> events.size() == 1);
        assertTrue(((FavoriteEvent) events.get(0)).addFavorite);
        // The favourite is recorded under user 7 with image id 21.
        assertEquals(21, server.store.favorites.get("7").get(0).getLong("image_id"));
        assertEquals("取消收藏", ((TextView) share.findViewById(R.id.favorit_txt)).getText().toString());

        protectedClick(share, R.id.favorite_btn);
        Wait.until(() -> events.size() == 2);
        assertFalse(((FavoriteEvent) events.get(1)).addFavorite);
        // Unfavouriting removes the record, leaving user 7's list empty.
        assertTrue(server.store.favorites.get("7").isEmpty());
        assertEquals("收藏", ((TextView) share.findViewById(R.id.favorit_txt)).getText().toString());
    }

    @Test
    public void deletesMyCreationsAndShowsTheirNeighbours() throws Exception {
        ArrayList<FaceImageBean> mine = new ArrayList<FaceImageBean>();
        // stored is user 7's list inside the server's own-images store, so server-side deletions
        // show in it.
        List<JSONObject> stored = backend.Store.of(server.store.uImages, "7");
        for (long id : new long[] {31, 32, 33}) {
            FaceImageBean bean = image(id, "png");
            mine.add(bean);
            stored.add(new JSONObject().put("id", id).put("url", bean.url).put("image_id", 0));
        }
        Bundle extras = new Bundle();
        extras.putBoolean("from_my_image", true);
        extras.putParcelableArrayList("item_detail_data", mine);
        // Position 1 opens on id 32, the middle of the three.
        extras.putInt("item_detail_position", 1);
        FaceShareActivity share = open(new Intent(RuntimeEnvironment.getApplication(), FaceShareActivity.class).putExtras(extras));

        share.findViewById(R.id.delete_btn).performClick();
        Wait.until(() -> events.size() == 1);
        // Deleting 32 leaves 31 and 33, so 33 moves up to index 1.
        assertEquals(2, stored.size());
        assertEquals(33, stored.get(1).getLong("id"));
        // 600 ms of looper time lets the removal finish before the views and the current item are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, share.mAllViews.size());
        assertEquals(31, share.mDetailData.getId());

        // the first one goes too: the next one takes its place
        share.findViewById(R.id.delete_btn).performClick();
        Wait.until(() -> events.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With 31 gone, 33 is the only image left and becomes current.
        assertEquals(33, share.mDetailData.getId());
    }
}
