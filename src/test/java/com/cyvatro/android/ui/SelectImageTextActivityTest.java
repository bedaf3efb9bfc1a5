/*
 * Tests the screen that offers text templates for one image passed as single_gif_path. setUp
 * writes a 300x200 yellow PNG to the cache, and open starts the screen and passes its grid back
 * through a one-element array. The grid's first cell is the bare image, which opens the face
 * maker. Later cells are templates; picking one downloads its PNG, stacks it under the image and
 * sends the saved file to the share screen. A cached template list is replaced by the backend's,
 * and with no cache and no server the empty view reports failure.
 */
package com.cyvatro.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceDetail;
import com.cyvatro.android.modle.FaceImageBean;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belsavio.expression.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTextActivityTest extends BackendTest {

    /**
     * Absolute path of the PNG written in setUp, passed to each screen as single_gif_path.
     */
    private String imagePath;

    @Before
    public void setUp() throws Exception {
        // A yellow 300x200 still; its size is checked again in the saved result.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gif-still.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        imagePath = image.getAbsolutePath();
    }

    private Activity open(final GridView[] grid) throws Exception {
        Activity screen = Robolectric.buildActivity(SelectImageTextActivity.class,
                new Intent().putExtra("single_gif_path", imagePath)).setup().get();
        // The pull-to-refresh wrapper holds the real GridView, which is what takes item clicks.
        grid[0] = ((PullToRefreshGridView) screen.findViewById(R.id.select_grid)).getRefreshableView();
        // open returns only once the grid has an adapter, so callers can query it at once.
        Wait.until(() -> grid[0].getAdapter() != null);
        return screen;
    }

    @Test
    public void theLastTemplatePickedIsSavedUnderTheImageAndShownOnTheShareScreen() throws Exception {
        // an older cached list shows first and is replaced by the fetched one
        ACache.get(RuntimeEnvironment.getApplication()).put(SelectImageTextActivity.SELECT_IMAGE_CACHE,
                new JSONObject().put("version", "0").put("templates", new JSONArray()));
        // The one-element array lets open hand the grid back while the lambdas below read it.
        GridView[] grid = new GridView[1];
        final Activity screen = open(grid);
        // the bare image, then one cell per template
        int cells = 7;
        // Seven cells are the bare image plus six fetched templates; the cached list had none, so
        // seven proves it was replaced.
        Wait.until(() -> grid[0].getAdapter().getCount() == cells);

        // The last cell, index 6, is the sixth template, whose PNG is fetched as
        // /text_templates/6.png.
        grid[0].performItemClick(null, cells - 1, cells - 1);
        // The share screen starts only after that download, so the test waits for it before
        // checking the backend's calls.
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(server.store.calls.contains("GET /text_templates/6.png"));
        Intent toShare = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), toShare.getComponent().getClassName());
        ArrayList<FaceImageBean> shared = toShare.getExtras().getParcelableArrayList("item_detail_data");
        Bitmap saved = BitmapFactory.decodeFile(shared.get(0).url);
        assertEquals(300, saved.getWidth());
        // The template strip adds 35 px below the 200 px image, giving 235 rows at the original
        // width of 300.
        assertEquals(200 + 35, saved.getHeight());
        // the image above, the sixth template's colour below it
        assertEquals(0xFF, Color.red(saved.getPixel(150, 100)), 2);
        // Row 220 falls in the strip, rows 200 to 234; masking drops alpha so only RGB is
        // compared.
        assertEquals(0x6D4C41, saved.getPixel(150, 220) & 0xFFFFFF);
        FaceShareActivity share = Robolectric.buildActivity(FaceShareActivity.class, toShare).setup().get();
        assertEquals(shared.get(0).url, share.mDetailData.url);
    }

    @Test
    public void theBareImageOpensTheFaceMaker() throws Exception {
        GridView[] grid = new GridView[1];
        Activity screen = open(grid);
        // With templates loaded, the failure text stays hidden.
        assertFalse(screen.findViewById(R.id.get_net_data_txt).isShown());
        grid[0].performItemClick(null, 0, 0);
        Intent toMaker = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceMakerActivity.class.getName(), toMaker.getComponent().getClassName());
        // The maker gets the bare image as a Serializable FaceDetail.image carrying the original
        // path.
        FaceDetail.image image = (FaceDetail.image) toMaker.getExtras().getSerializable("item_detail_data");
        assertEquals(imagePath, image.image_url_without_text);
        // Building the maker from this intent must complete without throwing.
        Robolectric.buildActivity(FaceMakerActivity.class, toMaker).setup();

        // no templates kept and no network: the empty view tells of the failure
        server.stop();
        Activity offline = Robolectric.buildActivity(SelectImageTextActivity.class,
                new Intent().putExtra("single_gif_path", imagePath)).setup().get();
        final TextView empty = (TextView) offline.findViewById(R.id.get_net_data_txt);
        // The empty view must both be visible and carry the failure text.
        Wait.until(() -> empty.isShown() && empty.getText().toString().equals("获取数据失败，下拉刷新试试吧~"));
    }
}
