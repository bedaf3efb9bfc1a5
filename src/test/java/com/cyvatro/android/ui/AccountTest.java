package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.service.AddFavoritesService;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.Store;
import backend.StubServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens: login, user centre, settings, help and the favourites kept offline. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static UserBean user() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication()).loadUser();
    }

    private LoginActivity clickLogin(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    /** A user the stand-in knows, signed in on the app. */
    private String signIn() throws Exception {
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

    @Test
    public void qqLoginKeepsTheUser() throws Exception {
        install("com.tencent.mobileqq");
        clickLogin(R.id.qq_btn);
        Wait.until(() -> user() != null);
        assertEquals("qq", server.store.users.get(user().getId()).getString("source"));
    }

    @Test
    public void absentPlatformAppGivesItsMessage() {
        clickLogin(R.id.wechat_btn);
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        clickLogin(R.id.qq_btn);
        assertEquals("请先安装QQ！", ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }

    @Test
    public void helpLoadsItsPage() throws Exception {
        UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        String url = shadowOf((WebView) help.findViewById(R.id.webview_content)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(c.getContentType().startsWith("text/html"));
        assertTrue(page.contains("常见问题"));
    }
}
