/*
 * Tests the square feed inside FaceCategoryActivity against the test backend. showSquareTab opens
 * the activity and checks that nothing from /image_square has been requested yet. It then taps the
 * tab titled 大杂烩, so the pager moves to page 1 and the feed starts loading. A page holds 30 cells,
 * and an idle scroll state at cell 29 loads a second page, giving 60 distinct images in
 * FaceApplication's square data. A tapped cell opens the share screen at its position; with the
 * server stopped, the message view shows an error, and tapping it retries once the server is back.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belsavio.expression.R;
import com.cyvatro.android.app.FaceApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The square feed: its tab, pages, cells and its error state. */
@RunWith(RobolectricTestRunner.class)
public class FaceSquareTest extends BackendTest {

    /**
     * Both fields are set by showSquareTab, which each test calls first.
     */
    private FaceCategoryActivity act;
    private RecyclerView feed;

    @Test
    public void feedShowsPagesAndACellOpensTheShareScreenOnItsImage() throws Exception {
        showSquareTab();
        // Advancing the main looper's clock by 200 ms runs work posted with a delay before the
        // item count is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Wait.until(() -> feed.getAdapter().getItemCount() == 30);

        feed.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        // The feed's scroll listener is fetched by reflection and told of an idle state directly,
        // because scrollToPosition does not pass through a scroll state change; index 0 takes the
        // first registered listener.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(feed, "mScrollListeners");
        listeners.get(0).onScrollStateChanged(feed, RecyclerView.SCROLL_STATE_IDLE);
        Wait.until(() -> feed.getAdapter().getItemCount() == 60);

        feed.scrollToPosition(45);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewByPosition only returns a child that has been laid out, hence the scroll and
        // idle before it.
        View cell = feed.getLayoutManager().findViewByPosition(45);
        cell.performClick();
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("from_image_square", false));
        assertEquals(45, share.getIntExtra("item_detail_position", -1));
        assertEquals(cell.getTag(), FaceApplication.getContext().getSquareData().get(45).url);
        // Sixty distinct urls show that the second page appended new images rather than repeating
        // the first.
        assertEquals(60, FaceApplication.getContext().getSquareData().stream().map(image -> image.url).distinct().count());
        FaceShareActivity shown = Robolectric.buildActivity(FaceShareActivity.class, share).setup().get();
        assertEquals(45, ((ViewPager) shown.findViewById(R.id.image_view_pager)).getCurrentItem());
    }

    @Test
    public void feedShowsErrorWhenTheBackendDoesNotAnswerAndRetriesOnTap() throws Exception {
        // Stopping the server before the activity is built makes the first load fail.
        server.stop();
        showSquareTab();
        // The message view is found two parents above the feed.
        final View msg = ((ViewGroup) feed.getParent().getParent()).findViewById(R.id.msg_view);
        final View error = msg.findViewById(R.id.tv_msg_error);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Wait.until(() -> error.isShown());

        // A new server replaces the stopped one; the tap must reload 30 cells and hide the message
        // view.
        server = StubServer.start();
        error.performClick();
        Wait.until(() -> feed.getAdapter().getItemCount() == 30 && msg.getVisibility() == View.GONE);
    }

    private void showSquareTab() {
        act = Robolectric.buildActivity(FaceCategoryActivity.class).setup().get();
        feed = (RecyclerView) act.findViewById(R.id.card_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Loading is deferred: even after 500 ms of looper time, no recorded call may touch
        // /image_square before the tab is chosen.
        assertFalse("loaded before its tab shows", server.store.calls.toString().contains("/image_square"));
        ArrayList<View> tab = new ArrayList<View>();
        act.findViewById(R.id.tab_strip).findViewsWithText(tab, "大杂烩", View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) act.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
