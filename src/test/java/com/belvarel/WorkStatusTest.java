/*
 * Drives the two screens that list a work's status events against the backend that BackendTest
 * provides, whose events for work 15315646 read as SEEDED. The tests check that the rows appear in
 * order, that the first and last rows hide their connector lines, and that the expected events
 * path was called. They also check that each screen's share bar puts the work's mobile page link
 * into the share Intent.
 */
package com.belvarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsavio.expression.R;
import com.ixtedex.WorkPublishActivity;
import com.sky.manhua.entity.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The review timeline of a work, as WorkPublishActivity and EventListActivity show it. */
@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest extends BackendTest {

    /**
     * Texts of the three events, in the order they must appear from first to last.
     */
    private static final List<String> SEEDED = Arrays.asList("作品已提交", "审核中", "审核通过");

    @Test
    public void workPublishActivityShowsTheTimeline() throws Exception {
        // without an article the screen shows the work it falls back on
        Activity screen = Robolectric.buildActivity(WorkPublishActivity.class).setup().get();
        // The loading layout going GONE marks the end of the load, so the rows are read only after
        // that.
        final View loading = screen.findViewById(R.id.loadlayout);
        Wait.until(() -> loading.getVisibility() == View.GONE);
        assertEquals(SEEDED, rows((ViewGroup) screen.findViewById(R.id.pass_layout), R.id.text_status));
        // Confirms that the fallback work is the one whose events were requested.
        assertTrue(server.store.calls.contains("GET /api/v1/articles/15315646/events"));
    }

    @Test
    public void eventListActivityShowsTheTimelineOfTheGivenWork() throws Exception {
        Article work = new Article();
        // Passed as the mArticle extra; the id must match the seeded events.
        work.setId(15315646);
        Activity screen = Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("mArticle", work)).setup().get();
        final View loading = screen.findViewById(R.id.view_loading);
        Wait.until(() -> loading.getVisibility() == View.GONE);
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.umeng_at_list);
        assertEquals(SEEDED, rows(list, R.id.content));
        // the first row has no line above it, the last none below
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.line_top).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.line_below).getVisibility());
    }

    @Test
    public void theShareBarsShareTheShownWork() throws Exception {
        Article work = new Article();
        work.setId(15315646);
        // Runs the same steps for both screen types.
        for (Class<? extends Activity> type : Arrays.asList(EventListActivity.class, WorkPublishActivity.class)) {
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("mArticle", work)).setup().get();
            // Idling the main looper runs posted work, so the share bar popup is showing before it
            // is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the most recent popup, so each pass reads the bar of the screen just built.
            PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ViewGroup) bar.getContentView()).getChildAt(0).performClick();
            // The click must start an Intent whose EXTRA_TEXT carries the link; passing shared as
            // the message prints it if the assertion fails.
            String shared = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(shared, shared.contains("/articles/15315646.mobile"));
        }
    }

    /**
     * Collects the text of view textId from each child, in child order. It throws
     * ClassCastException if that view is not a TextView.
     */
    private static List<String> rows(ViewGroup list, int textId) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }
}
