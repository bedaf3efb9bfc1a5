/*
 * Tests the launch splash from LaunchActivity. It covers a first launch with no cached ad, later
 * launches with the ad that the previous dismissal cached, the skip button and countdown, clicks
 * that open a web page or a browser, two more view styles, and the checks in
 * SplashActivity.Builder. setUp clears the SplashDataLoader singleton because each test runs in a
 * new application. cacheAd does the first launch and waits until the ad image is fully in the
 * splash cache. launchToAd then launches again and advances the clock until the ad shows.
 */
package com.lorrono.ads.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.ui.HomeActivity;
import com.cyvatro.android.ui.LaunchActivity;
import com.lorrono.ads.splash.model.SplashResponse;
import com.lorrono.ads.splash.ui.SplashWebPageActivity;
import com.lorrono.ads.splash.util.CacheFileUtils;
import com.lorrono.ads.splash.util.SplashCallback;
import com.lorrono.ads.splash.util.SplashDataLoader;
import com.lorrono.ads.splash.util.SplashViewProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import testsupport.Screen;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends BackendTest {

    /**
     * The server's path for the ad image; cacheAd reads the served bytes under this key to know
     * their length.
     */
    private static final String IMAGE = "/ads/1/splash-480x800.png";

    @Before
    public void setUp() throws Exception {
        // The loader keeps the preferences of the first context it was given; each test has a new app.
        Field instance = SplashDataLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes getInstance build a new loader for this test's
        // application.
        instance.set(null, null);
    }

    @Test
    public void firstLaunchShowsLogoThenHome() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(Screen.texts(launcher.getWindow().getDecorView()).contains(launcher.getString(R.string.app_name)));
        // No activity has started before the clock advances.
        assertTrue(started(launcher).isEmpty());

        // Home has started by 1500 ms, and the launcher is finishing only 300 ms later.
        idle(1500);
        assertEquals(list(HomeActivity.class.getName()), started(launcher));
        idle(300);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void dismissFetchesAdListAndImage() throws Exception {
        cacheAd();
        // Both requests are read from the server's call log after the first launch was dismissed.
        assertTrue(server.store.calls.contains("GET /boot_pages?app_key=expression-ads"));
        assertTrue(server.store.calls.contains("GET " + IMAGE));
    }

    @Test
    public void nextLaunchShowsAdWithCountdownThenHome() throws Exception {
        cacheAd();
        final Activity launcher = launchToAd();
        ImageView image = (ImageView) launcher.findViewById(R.id.iv_splash_ad);
        // The shown image is the cached one, at its full 480-pixel width.
        assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        final TextView skip = (TextView) launcher.findViewById(R.id.btn_skip);
        // The label must end in one digit from 1 to 4, so the countdown is running and Home has
        // not started yet.
        Wait.until(() -> skip.getText().toString().matches("跳过 [1-4]"));
        assertTrue(started(launcher).isEmpty());

        // With no skip, the ad ends by itself within the time limit of Wait and Home starts.
        Wait.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(list(HomeActivity.class.getName()), started(launcher));
    }

    @Test
    public void skipEndsTheAdAtOnce() throws Exception {
        cacheAd();
        Activity launcher = launchToAd();
        launcher.findViewById(R.id.btn_skip).performClick();
        // Running the looper handles the skip at once, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list(HomeActivity.class.getName()), started(launcher));
        idle(300);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void clickOnWebAdOpensPageWithTitle() throws Exception {
        cacheAd();
        Activity launcher = launchToAd();
        // The listener is kept so that its host can handle a second ad later without another
        // click.
        AdClickListener click = (AdClickListener) shadowOf((View) launcher.findViewById(R.id.iv_splash_ad)).getOnClickListener();
        launcher.findViewById(R.id.iv_splash_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(launcher).getNextStartedActivity(); // the last one, over the home
        assertEquals(SplashWebPageActivity.class.getName(), page.getComponent().getClassName());
        // Once the web page's intent has been taken, the only intent left is Home.
        assertEquals(list(HomeActivity.class.getName()), started(launcher));

        Activity web = Robolectric.buildActivity(SplashWebPageActivity.class, page).setup().get();
        assertEquals("新表情上线", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.webview);
        // The page loads the ad's landing page from the server's file host.
        assertEquals(Store.FILE_HOST + "/ads/1/landing.html", shadowOf(webView).getLastLoadedUrl());

        // an ad of type 2 opens the source in a browser
        click.host.handleAdAction(new SplashResponse().parseJson("{status:0,ad_list:[{id:2,ad_type:2,ad_src:'http://ads.example/'}]}").adList.get(0));
        assertEquals("http://ads.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void blankAndPlaceholderStylesShowAndEnd() throws Exception {
        // Styles 3 and 4 each get an ad saved directly and a cached image written by hand, so
        // nothing is fetched first.
        for (int style = 3; style <= 4; style++) {
            String url = "http://ads.example/style" + style + ".png";
            // A valid_end of Long.MAX_VALUE keeps the ad from ever expiring.
            SplashDataLoader.getInstance(RuntimeEnvironment.getApplication()).saveSplashData(new SplashResponse().parseJson(
                    "{status:0,ad_list:[{id:" + style + ",keep_time:3,valid_end:" + Long.MAX_VALUE + ",view_style:" + style
                            + ",image_list:[{img_src:'" + url + "',img_format:'0'}]}]}"));
            // The file name is hashKey of the image URL, which is the same key that cacheAd waits
            // on for a served image.
            File file = new File(CacheFileUtils.getSplashCacheDir(RuntimeEnvironment.getApplication()), CacheFileUtils.hashKey(url));
            Files.write(file.toPath(), Store.draw("png", 48, 80, 0x808080));

            final Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // At 1500 ms the ad is still showing, so nothing has started yet; Home follows when
            // the ad ends.
            idle(1500);
            assertTrue(started(launcher).isEmpty());
            Wait.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            assertEquals(list(HomeActivity.class.getName()), started(launcher));
            // The dismissal's refresh saves the server's list and then drops this image as stale;
            // the next style is saved only after that.
            Wait.until(() -> !file.exists());
        }
    }

    @Test
    public void builderRefusesMissingParts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashCallback callback = new SplashCallback() {
            public void onSplashShow() {
            }

            public void onSplashDismissed() {
            }
        };
        SplashViewProvider logo = new SplashViewProvider() {
            public View creatSplashButtomLogoView(int deviceWidth) {
                return new View(host);
            }

            public View creatSplashFullscreenLogoView() {
                return new View(host);
            }
        };
        FrameLayout container = new FrameLayout(host);
        // Each builder lacks one part (the container, the listener or the logo provider), and the
        // expected fragment names the missing part.
        refused(new SplashActivity.Builder(host).setShowListener(callback).setLogoViewProvider(logo), "container");
        refused(new SplashActivity.Builder(host).setContainer(container).setLogoViewProvider(logo), "监听器");
        refused(new SplashActivity.Builder(host).setContainer(container).setShowListener(callback), "logo");
    }

    /**
     * build must throw IllegalArgumentException with reason in its message; the AssertionError
     * from fail is not caught here, so a build that succeeds fails the test.
     */
    private static void refused(SplashActivity.Builder builder, String reason) {
        try {
            builder.build();
            fail("built without " + reason);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }

    /** Launches once without an ad and waits until the ad list's image is in the splash cache. */
    private void cacheAd() throws Exception {
        Activity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // 1800 ms covers Home's start at 1500 ms and the finish 300 ms later, and that dismissal
        // starts the ad fetch.
        idle(1800);
        // Drains the intents from this launch so that they cannot show up in a later launch's
        // list.
        started(first);
        final File file = new File(CacheFileUtils.getSplashCacheDir(RuntimeEnvironment.getApplication()),
                CacheFileUtils.hashKey(Store.FILE_HOST + IMAGE));
        final int size = server.store.files.get(IMAGE).length;
        // A length equal to the served bytes means the download is complete, not just that the
        // file exists.
        Wait.until(() -> file.length() == size);
    }

    private static Activity launchToAd() {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle(1500);
        assertTrue(launcher.findViewById(R.id.iv_splash_ad).isShown());
        return launcher;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs each task that is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<String>();
        Intent intent;
        // Each call pops the most recently started intent, so the names come out with the last one
        // started first.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static List<String> list(String... names) {
        return java.util.Arrays.asList(names);
    }
}
