/*
 * Runs the account screens end to end under Robolectric against the BackendTest server. It covers
 * logging in through the two platform buttons and moving favourites kept offline in the
 * favorit_cache_data ACache entry onto the account via AddFavoritesService. It also pages the user
 * centre's favourites and my-images tabs, and exercises the settings actions (share, logout, clear
 * cache), the help page and the local favourites grid. Helpers install platform packages, read the
 * saved user, sign a known user in on both the app and the server, and seed catalogue images with
 * matching records.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.FaceListBean;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.service.AddFavoritesService;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.UserManager;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import backend.Store;
import de.greenrobot.event.EventBus;
import pl.droidsonroids.gif.GifDrawable;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens: login, user centre, settings, help and the favourites kept offline. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    /**
     * Registers a package with the shadow package manager, so the login screen sees that platform
     * app as installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Null means no user is saved, which the tests treat as logged out.
     */
    private static UserBean user() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication()).loadUser();
    }

    /**
     * Builds a fresh login screen on each call. The caller reads the outcome from toasts or the
     * saved user.
     */
    private LoginActivity clickLogin(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    /** A user the stand-in knows, signed in on the app. */
    private String signIn() throws Exception {
        // The user is registered on the server and saved locally with the same id and token, so
        // authenticated calls match.
        JSONObject u = new JSONObject().put("id", "77").put("name", "测试用户").put("access_token", "tok77")
                .put("source", "qq").put("user", "q77").put("avatar", "");
        server.store.users.put("77", u);
        UserBean bean = new UserBean();
        bean.id = "77";
        bean.name = "测试用户";
        bean.access_token = "tok77";
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(bean);
        return "77";
    }

    private static String imageUrl(long id) {
        // Catalogue image URL made of the id plus a fixed 32-hex name, matching the path that
        // knownImageRecord serves.
        return Store.FILE_HOST + "/images/" + id + "-0123456789abcdef0123456789abcdef.png";
    }

    /** An image in the stand-in's catalogue, as its record. */
    private String knownImageRecord(long id) throws Exception {
        // Serves a 60x60 PNG at the path imageUrl(id) points to, then registers a record under the
        // same id, so image and record agree.
        server.store.image("/images/" + id + "-0123456789abcdef0123456789abcdef.png", "png", 60, 60, 0xE91E63);
        JSONObject record = new JSONObject().put("id", id).put("url", imageUrl(id)).put("width", 60).put("height", 60)
                .put("image_format", "png");
        server.store.images.put(id, record);
        // Returned as JSON text for Gson to build a FaceImageBean from.
        return record.toString();
    }

    @Test
    public void offlineFavouriteReachesTheAccountAfterWechatLogin() throws Exception {
        FaceImageBean image = new Gson().fromJson(knownImageRecord(501), FaceImageBean.class);
        ArrayList<FaceImageBean> one = new ArrayList<FaceImageBean>();
        one.add(image);
        // Opens the share screen on a single image passed as item_detail_data, the key that
        // ModelTest also parcels.
        FaceShareActivity share = Robolectric.buildActivity(FaceShareActivity.class,
                new Intent().putParcelableArrayListExtra("item_detail_data", one)).setup().get();
        // The first tap, made while logged out, keeps the favourite in the offline cache.
        protectedClick(share, R.id.favorite_btn);
        // a second tap takes the favourite back out of the cache, a third keeps it again
        protectedClick(share, R.id.favorite_btn);
        // After the second tap, the cache entry still exists but holds no images.
        assertTrue(((FaceDetail) ACache.get(share).getAsObject("favorit_cache_data")).getImages().isEmpty());
        protectedClick(share, R.id.favorite_btn);
        // A user centre opened while logged out lists the offline favourite first.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(image.getUrl(), centre.mAdapter.bean.getImages().get(0).getUrl());

        // With com.tencent.mm installed, the wechat button goes ahead with login instead of
        // showing the install toast.
        install("com.tencent.mm");
        centre.findViewById(R.id.avatar).performClick();
        // Builds the login screen from the Intent the user centre started, as the system would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.wechat_btn).performClick();
        // Login is over once a user is saved. The screen then finishes and the still-open user
        // centre shows the name.
        Wait.until(() -> user() != null);
        assertTrue(login.isFinishing());
        assertEquals(user().getName(), ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
        // Login starts AddFavoritesService. The test builds the service from that Intent and
        // creates it so the upload runs.
        Intent started = shadowOf(login).getNextStartedService();
        AddFavoritesService service = Robolectric.buildService(AddFavoritesService.class, started).create().get();
        final List<JSONObject> account = Store.of(server.store.favorites, user().getId());
        // Done when the account holds one favourite and the offline entry has been removed
        // entirely, not just emptied.
        Wait.until(() -> account.size() == 1
                && ACache.get(RuntimeEnvironment.getApplication()).getAsObject("favorit_cache_data") == null);
        assertEquals(501, account.get(0).getLong("image_id"));
        // The service stops itself once the cache is drained.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the sign-in and the upload token go over TLS
        assertTrue(server.store.secureCalls.contains("POST /api/v1/user/login"));
        assertTrue(server.store.secureCalls.contains("GET /api/v1/qiniu_upload_token"));
    }

    @Test
    public void anOfflineFavouriteThatCannotBeWrittenStaysWhileTheNextReachesTheAccount() throws Exception {
        String id = signIn();
        FaceImageBean blocked = new Gson().fromJson(knownImageRecord(501), FaceImageBean.class);
        String path = "/images/502-fedcba9876543210fedcba9876543210.png";
        server.store.image(path, "png", 60, 60, 0x3F51B5);
        JSONObject record = new JSONObject().put("id", 502).put("url", Store.FILE_HOST + path).put("image_format", "png");
        server.store.images.put(502L, record);
        ArrayList<FaceImageBean> two = new ArrayList<FaceImageBean>();
        two.add(blocked);
        two.add(new Gson().fromJson(record.toString(), FaceImageBean.class));
        FaceListBean cache = new FaceListBean();
        cache.setImages(two);
        // Stored in the older FaceDetail shape, which is what the service and screens read back
        // from favorit_cache_data.
        ACache.get(RuntimeEnvironment.getApplication()).put("favorit_cache_data", cache.convertToOldBean());
        // a folder where the first picture's file goes: writing it fails
        new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH
                + blocked.url.substring(blocked.url.length() - 32) + ".png/kept").mkdirs();

        // Creating the service with no Intent is enough to start uploading the cached favourites.
        Robolectric.buildService(AddFavoritesService.class).create();
        final List<JSONObject> account = Store.of(server.store.favorites, id);
        // Expects 502 on the account and only the blocked 501 left in the cache.
        Wait.until(() -> account.size() == 1 && ((FaceDetail) ACache.get(RuntimeEnvironment.getApplication())
                .getAsObject("favorit_cache_data")).getImages().size() == 1);
        assertEquals(502, account.get(0).getLong("image_id"));
    }

    @Test
    public void aLastOfflineFavouriteWhosePictureIsGoneStillLetsTheFirstReachTheAccount() throws Exception {
        String id = signIn();
        ArrayList<FaceImageBean> two = new ArrayList<FaceImageBean>();
        two.add(new Gson().fromJson(knownImageRecord(501), FaceImageBean.class));
        // 503 has a record URL but no served file behind it.
        two.add(new Gson().fromJson(new JSONObject().put("id", 503).put("url", imageUrl(503))
                .put("image_format", "png").toString(), FaceImageBean.class)); // not served
        FaceListBean cache = new FaceListBean();
        cache.setImages(two);
        ACache.get(RuntimeEnvironment.getApplication()).put("favorit_cache_data", cache.convertToOldBean());

        // The service must still reach the account with 501 and stop itself, even though the last
        // entry fails.
        final AddFavoritesService service = Robolectric.buildService(AddFavoritesService.class).create().get();
        final List<JSONObject> account = Store.of(server.store.favorites, id);
        Wait.until(() -> account.size() == 1 && shadowOf(service).isStoppedBySelf());
        assertEquals(501, account.get(0).getLong("image_id"));
    }

    @Test
    public void userCentreTabsPageAndOpenTheShareScreen() throws Exception {
        String id = signIn();
        // Seeds 13 of each kind. With 12 per page, the first load shows 12 and a second page
        // brings the 13th.
        for (int i = 1; i <= 13; i++) {
            // Favourite i points at image i with favorite_id 100+i. My-image i uses image 50+i
            // with record id 200+i.
            JSONObject fav = new JSONObject(knownImageRecord(i)).put("favorite_id", 100 + i).put("image_id", i);
            Store.of(server.store.favorites, id).add(fav.put("id", -1).put("favorited", true));
            Store.of(server.store.uImages, id).add(new JSONObject(knownImageRecord(50 + i)).put("id", 200 + i).put("image_id", 0));
        }
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.self_listview);
        // On the favourites tab, the last row after paging is image 13.
        pageAndOpen(centre, list, 13);
        assertTrue(server.store.secureCalls.contains("GET /api/v1/favorites"));
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(13, open.getExtras().getParcelableArrayList("item_detail_data").size());
        // The whole 13-item list goes to the share screen, with image id 1 at index 12.
        assertEquals(1L, ((FaceImageBean) open.getExtras().getParcelableArrayList("item_detail_data").get(12)).getId());
        assertFalse(open.getBooleanExtra("from_my_image", false));

        // Scrolls back to the top so made_layout is on screen before it is clicked.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.made_layout).performClick();
        // On the my-images tab, image ids run from 51 to 63, so the last paged row is image 63.
        pageAndOpen(centre, list, 63);
        open = shadowOf(centre).getNextStartedActivity();
        assertEquals(13, open.getExtras().getParcelableArrayList("item_detail_data").size());
        // from_my_image is true for the my-images list and false for the favourites list above.
        assertTrue(open.getBooleanExtra("from_my_image", false));
    }

    @Test
    public void userCentreShowsNoNetWhenTheFavouritesFail() throws Exception {
        signIn();
        // Changing the token on the server makes the saved token stale, so the favourites request
        // fails.
        server.store.users.get("77").put("access_token", "another");
        final UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Wait.until(() -> centre.findViewById(R.id.no_net).getVisibility() == View.VISIBLE);
        // The failure shows no_net only, and the empty-list view stays hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.no_things).getVisibility());
    }

    /** Waits for the first page, scrolls to the end for the second, then taps the cell of the last image. */
    private void pageAndOpen(final UserCenterActivity centre, ListView list, long lastImage) throws Exception {
        // The first page stops at 12 images.
        Wait.until(() -> centre.mAdapter.bean.getImages().size() == 12);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Fetches the list's private scroll listener and tells it the scroll went idle at the end,
        // which is what loads the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.until(() -> centre.mAdapter.bean.getImages().size() == 13);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Cells are tagged with their image URL, which is how the one to tap is found.
        list.findViewWithTag(imageUrl(lastImage)).performClick();
    }

    @Test
    public void aFavouriteStaysOutOfTheMyImagesTab() {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.made_layout).performClick();
        // A favourite-added event posted while the my-images tab is active must not add to that
        // tab.
        EventBus.getDefault().post(new FavoriteEvent(new Gson().fromJson("{\"id\":5,\"image_format\":\"png\"}", FaceImageBean.class), true));
        assertTrue(centre.mAdapter.bean.getImages().isEmpty());
        assertEquals(UserCenterActivity.UserCenterAdapter.myImagesDataType, centre.mAdapter.dataType);
    }

    @Test
    public void aKeptLocalGifShowsInTheUserCentre() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.gif");
        // A real 20x20 GIF is written, so there is a valid file to decode.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "gif", gif);
        FaceDetail kept = new FaceDetail();
        FaceDetail.image image = new FaceDetail.image();
        image.url = gif.getPath();
        image.image_format = "gif";
        // The entry's url is the file path and isLocal is set, which is the form the user centre
        // loads from disk.
        image.isLocal = true;
        kept.getImages().add(image);
        ACache.get(RuntimeEnvironment.getApplication()).put("favorit_cache_data", kept);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView cell = (ImageView) centre.findViewById(R.id.self_listview).findViewWithTag(gif.getPath());
        // The cell tagged with that path must end up showing a GifDrawable.
        Wait.until(() -> cell.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void settingsShareOpensTheShareScreenInAppLinkMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.share_rl).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        FaceShareActivity share = Robolectric.buildActivity(FaceShareActivity.class, open).setup().get();
        // In app-link mode, the download label shows the copy-link text.
        assertEquals("拷贝链接", ((TextView) share.findViewById(R.id.download_txt)).getText().toString());
    }

    @Test
    public void myFavoriteShowsTheKeptFavouritesAndOpensTheShareScreen() throws Exception {
        // nothing kept yet: the empty view shows under the title
        assertTrue(Robolectric.buildActivity(MyFavoriteActivity.class).setup().get().findViewById(R.id.get_net_data_txt).isShown());
        // Two kept images, with ids 1 and 2.
        FaceDetail kept = new FaceDetail();
        for (long i = 1; i <= 2; i++) {
            FaceDetail.image image = new FaceDetail.image();
            image.id = (int) i;
            image.url = imageUrl(i);
            image.image_format = "png";
            kept.getImages().add(image);
        }
        ACache.get(RuntimeEnvironment.getApplication()).put("favorit_cache_data", kept);
        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        GridView grid = (GridView) favorites.findViewById(R.id.favorite_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1, the second image, so the share screen must show imageUrl(2).
        grid.performItemClick(null, 1, 1);
        FaceShareActivity share = Robolectric.buildActivity(FaceShareActivity.class,
                shadowOf(favorites).getNextStartedActivity()).setup().get();
        assertEquals(imageUrl(2), share.mDetailData.getUrl());
    }

    @Test
    public void qqLoginKeepsTheUser() throws Exception {
        // Only the com.tencent.mobileqq package is installed, so the qq button logs in and the
        // server records the user's source.
        install("com.tencent.mobileqq");
        clickLogin(R.id.qq_btn);
        Wait.until(() -> user() != null);
        assertEquals("qq", server.store.users.get(user().getId()).getString("source"));
    }

    @Test
    public void absentPlatformAppGivesItsMessage() {
        // With no platform package installed, each button only shows its install-prompt toast and
        // no user is saved.
        clickLogin(R.id.wechat_btn);
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        clickLogin(R.id.qq_btn);
        assertEquals("请先安装QQ！", ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        signIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.user_logout_layout).performClick();
        // Logout asks for confirmation, and the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Wait.until(() -> user() == null);
        // Logout also clears the token on the server side, not just the local user.
        assertFalse(server.store.users.get("77").has("access_token"));
    }

    @Test
    public void clearCacheEmptiesTheFolderAndShowsTheSize() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH + "a.gif");
        gif.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(gif);
        // 2048 zero bytes make the cache non-empty, so a reading of 0B afterwards shows the size
        // was recomputed.
        out.write(new byte[2048]);
        out.close();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.clear_cache_rl).performClick();
        assertFalse(gif.exists());
        assertEquals("0B", ((TextView) settings.findViewById(R.id.cache_size)).getText().toString());
    }

    @Test
    public void helpLoadsItsPage() throws Exception {
        UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        String url = shadowOf((WebView) help.findViewById(R.id.webview_content)).getLastLoadedUrl();
        // Fetches the loaded URL over HTTP to check that it serves an HTML page containing the
        // expected heading text.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        // The \A delimiter makes next() return the whole stream as a single token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(c.getContentType().startsWith("text/html"));
        assertTrue(page.contains("常见问题"));
    }
}
