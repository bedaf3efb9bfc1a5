/*
 * Checks that the template rows in CameraFaceFilterView, FaceEditStickersView and
 * LocalImageActivity fill from the first page the backend sends and load the next page when
 * dragged to their end. The stub server from BackendTest answers on other threads, so waitForCount
 * polls the adapter through Wait.until, which keeps idling the main looper. The expected counts
 * fix the paging: a first page of 20 items after any fixed leading items, then 5 more.
 */
package com.cyvatro.android.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.belsavio.expression.R;
import com.cyvatro.android.cache.ACache;
import com.cyvatro.android.modle.FaceFilterBean;
import com.cyvatro.android.ui.LocalImageActivity;
import com.cyvatro.android.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The camera and edit screens' template rows: the first page from the stand-in, the next one at the row's end. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePagingTest extends BackendTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // visible() attaches the window so that views are measured and laid out, which scrollToEnd
        // needs for the row's width, height and last visible position.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    @Test
    public void cameraFaceFilterViewPagesBodiesAndFaces() throws Exception {
        CameraFaceFilterView view = new CameraFaceFilterView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        HorizontalListView bodies = (HorizontalListView) view.findViewById(R.id.face_bg_list);
        HorizontalListView faces = (HorizontalListView) view.findViewById(R.id.face_list);
        waitForCount(bodies, 21); // "no filter" + 20
        waitForCount(faces, 22);  // camera + gallery + 20
        scrollToEnd(bodies);
        // 26 = 21 + 5, because the drag to the end fetched one more page of five.
        waitForCount(bodies, 26);
        scrollToEnd(faces);
        waitForCount(faces, 27);
    }

    @Test
    public void faceEditStickersViewReplacesCacheThenPagesStickers() throws Exception {
        FaceFilterBean cached = new FaceFilterBean();
        cached.templates.add(new FaceFilterBean.FaceImage());
        // The view shows this cached bean with a single template first, before the network
        // answers.
        ACache.get(activity).put("face_sticker_bean_data", cached);
        FaceEditStickersView view = new FaceEditStickersView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        HorizontalListView list = (HorizontalListView) view.findViewById(R.id.face_sticker_list);
        assertEquals(1, list.getAdapter().getCount());
        // The count is 20, not 21, because the first page replaces the cached entry instead of
        // adding to it.
        waitForCount(list, 20);
        scrollToEnd(list);
        waitForCount(list, 25);
    }

    @Test
    public void localImageReplacesCachedBodiesWithTheFirstPage() throws Exception {
        FaceFilterBean cached = new FaceFilterBean();
        cached.templates.add(new FaceFilterBean.FaceImage());
        ACache.get(activity).put("camera_data_bean_cache", cached);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The photo is saved to a file and handed over as the intent's data URI.
        Intent intent = new Intent().setData(Uri.fromFile(new File(BitmapUtils.saveBitmap(photo))));
        LocalImageActivity local = Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get();
        HorizontalListView list = (HorizontalListView) local.findViewById(R.id.face_bg_list);
        // Waiting for more than one item gets past the cached entry, and an exact 20 then shows
        // that the entry was replaced.
        Wait.until(() -> list.getAdapter().getCount() > 1);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void faceEditStickersViewMadeWithAStyleLoadsStickers() throws Exception {
        // The three-argument constructor, with no attributes and style 0, must load the same first
        // page.
        FaceEditStickersView view = new FaceEditStickersView(activity, null, 0);
        activity.setContentView(view);
        waitForCount((HorizontalListView) view.findViewById(R.id.face_sticker_list), 20);
    }

    private static void waitForCount(final HorizontalListView list, final int count) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                // The adapter stays null until the view sets one, and that case counts as not
                // loaded yet.
                return adapter != null && adapter.getCount() == count;
            }
        });
    }

    /** Drags the row leftwards, pausing before each lift so that it stops without a fling. */
    private static void scrollToEnd(HorizontalListView list) {
        // Makes at most 20 drags and stops early once the last item is visible; idling first lets
        // a page that has already arrived be laid out before the check.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            float y = list.getHeight() / 2f, from = list.getWidth() - 10, to = 10;
            long t = SystemClock.uptimeMillis();
            touch(list, t, t, MotionEvent.ACTION_DOWN, from, y);
            touch(list, t, t + 100, MotionEvent.ACTION_MOVE, (from + to) / 2, y);
            touch(list, t, t + 200, MotionEvent.ACTION_MOVE, to, y);
            // This move repeats the end point 1800 ms after the previous one, so the velocity at
            // the lift is near zero and no fling starts.
            touch(list, t, t + 2000, MotionEvent.ACTION_MOVE, to, y);
            touch(list, t, t + 2000, MotionEvent.ACTION_UP, to, y);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(HorizontalListView list, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        // obtain hands out pooled events, so each one is recycled after dispatch returns.
        event.recycle();
    }
}
