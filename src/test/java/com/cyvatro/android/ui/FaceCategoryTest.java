/*
 * Runs the face browser screens against the test backend and the main looper. The category list is
 * followed through its paging: the first page, the gif preview cache, load-more to an empty page,
 * the no-more stop, and a refresh that starts over, with the call log showing how many requests
 * were sent. The detail grid is checked for sharing, a favorite event, a reload from cache with
 * the backend stopped, and the failure view.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.cyvatro.android.event.FavoriteEvent;
import com.cyvatro.android.modle.FaceCategoryBean;
import com.cyvatro.android.modle.FaceImageBean;
import com.cyvatro.android.utils.GeneralTools;
import com.cyvatro.android.views.TabStripHorizontalWithAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home's entry, the category list and one category's images. */
@RunWith(RobolectricTestRunner.class)
public class FaceCategoryTest extends BackendTest {

    /**
     * Matched as a prefix because the timestamp value ends the request line.
     */
    private static final String CATEGORIES = "GET /api/v2/categories?per_page=10&timestamp=";

    @Test
    public void homeEntryOpensTheBrowser() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) home.findViewById(R.id.home_entries);
        // Each entry is cast to TextView; if none carries the browser label, nothing starts and
        // the assertion fails on a null intent.
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView entry = (TextView) entries.getChildAt(i);
            if (entry.getText().toString().equals(home.getString(R.string.browser_entry))) {
                entry.performClick();
            }
        }
        assertEquals(FaceCategoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsFollowThePagerAndATabTapGoesBack() {
        FaceCategoryActivity act = Robolectric.buildActivity(FaceCategoryActivity.class).setup().get();
        TabStripHorizontalWithAnimation strip = (TabStripHorizontalWithAnimation) act.findViewById(R.id.tab_strip);
        ViewPager pager = (ViewPager) act.findViewById(R.id.view_pager);
        // Runs posted layout work so the strip and pager have widths before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        View indicator = strip.getChildAt(1);
        float half = strip.getWidth() / 2f;
        // The indicator is half the strip wide: for a 400-pixel strip that is 200, with 1 pixel of
        // slack for float rounding.
        assertEquals(half, indicator.getWidth(), 1f);

        pager.beginFakeDrag();
        // A negative drag of half a page moves halfway toward page 1, and the indicator follows
        // proportionally: 200 / 2 = 100 pixels in the example.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(half / 2, indicator.getTranslationX(), 1f);
        // The second half completes the swipe; after the drag ends and the looper idles, the pager
        // settles on page 1.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, strip.getCurrentPosition());
        assertEquals(half, indicator.getTranslationX(), 1f);

        // A tab tap must move the pager back as well as the strip.
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, strip.getCurrentPosition());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void categoriesShowPageToTheEndAndARowOpensItsImages() throws Exception {
        FaceCategoryActivity act = Robolectric.buildActivity(FaceCategoryActivity.class).setup().get();
        final ListView list = (ListView) act.findViewById(R.id.category_list);
        // The first page is 10 rows, the per_page of the request.
        Wait.until(() -> rows(list) == 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("熊猫1", ((TextView) row.findViewById(R.id.category_title)).getText().toString());
        // its second preview is a gif: through the download manager into the gif cache
        String gif = ((FaceCategoryBean.Category) list.getAdapter().getItem(0)).getImages().get(1).url;
        // The cache file is named from the last 32 characters of the gif URL, and matching its
        // length to the backend's bytes shows the download completed.
        final File cached = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH + gif.substring(gif.length() - 32) + ".gif");
        Wait.until(() -> cached.length() == server.store.files.get(new URL(gif).getPath()).length);

        scrollToEnd(list);
        Wait.until(() -> rows(list) == 12);
        // the empty page past the end, then "no more" without another request
        Wait.until(() -> {
            // Scrolls again on each poll, so the toast can come from a later scroll than the one
            // that fetched the empty page.
            scrollToEnd(list);
            return "没有更多了".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(12, rows(list));
        // Three requests: the two pages and the empty one, so the later scrolls sent nothing.
        assertEquals(3, categoryCalls());
        // a refresh starts the paging again
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(act.findViewById(R.id.swipe_refresh), "mListener");
        // Called straight from the layout's private mListener in place of a pull gesture.
        refresh.onRefresh();
        Wait.until(() -> rows(list) == 10);
        scrollToEnd(list);
        Wait.until(() -> rows(list) == 12);

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(FaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's id and title travel under the fragment's keys.
        assertEquals(1, detail.getIntExtra(FaceCategoryFragment.CATEGORY_ID, 0));
        assertEquals("熊猫1", detail.getStringExtra(FaceCategoryFragment.CATEGORY_NAME));
    }

    @Test
    public void categoryImagesShowOpenTheShareScreenAndStayCached() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceDetailActivity.class)
                .putExtra(FaceCategoryFragment.CATEGORY_ID, 2).putExtra(FaceCategoryFragment.CATEGORY_NAME, "猫咪2");
        ActivityController<FaceDetailActivity> controller = Robolectric.buildActivity(FaceDetailActivity.class, intent).setup();
        FaceDetailActivity act = controller.get();
        final GridView grid = (GridView) act.findViewById(R.id.detail_grid);
        Wait.until(() -> grid.getAdapter().getCount() == 6);
        assertEquals("猫咪2", ((TextView) act.findViewById(R.id.detail_title_bar_text)).getText().toString());
        assertFalse(act.findViewById(R.id.get_net_data_txt).isShown());

        grid.performItemClick(null, 4, 4);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(4, share.getIntExtra("item_detail_position", -1));
        ArrayList<FaceImageBean> images = share.getParcelableArrayListExtra("item_detail_data");
        assertEquals(6, images.size());
        assertEquals(205, images.get(4).id);

        // A new bean with the same id, not the grid's own item, so the grid must match the
        // favorite by id.
        FaceImageBean favorite = new FaceImageBean();
        favorite.id = 205;
        favorite.setFavorite_id(77);
        EventBus.getDefault().post(new FavoriteEvent(favorite, true));
        assertTrue(((FaceImageBean) grid.getAdapter().getItem(4)).isFavorited());
        controller.pause().stop().destroy();

        // With the backend stopped, the rebuilt screen can only get its six items from what the
        // first run cached.
        server.stop();
        act = Robolectric.buildActivity(FaceDetailActivity.class, intent).setup().get();
        assertEquals(6, ((GridView) act.findViewById(R.id.detail_grid)).getAdapter().getCount());
    }

    @Test
    public void categoryWithoutAnswerShowsTheEmptyViewWithTheFailure() throws Exception {
        // The backend is stopped before the screen starts, so its first load fails.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceDetailActivity.class)
                .putExtra(FaceCategoryFragment.CATEGORY_ID, 3);
        FaceDetailActivity act = Robolectric.buildActivity(FaceDetailActivity.class, intent).setup().get();
        final TextView empty = (TextView) act.findViewById(R.id.get_net_data_txt);
        Wait.until(() -> empty.isShown() && empty.getText().toString().equals("获取数据失败，下拉刷新试试吧~"));
    }

    private int categoryCalls() {
        int n = 0;
        for (String call : server.store.calls) {
            n += call.startsWith(CATEGORIES) ? 1 : 0;
        }
        return n;
    }

    /** Rows without the load-more footer. */
    private static int rows(ListView list) {
        // The adapter's count includes the load-more footer.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Sends the idle scroll state to the list's listener by hand after moving the selection,
        // since that event is what asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
