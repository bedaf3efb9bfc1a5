/*
 * Tests StickerView and CameraSimpleStickerView on Robolectric: exporting a template with a
 * sticker and a text, taps on delete handles that are not shown, and restoring stickers from JSON
 * off the UI thread. The tests read the private stickers list by reflection and keep that same
 * list object, so size checks after a tap or a looper idle see each addition and deletion.
 * templateView lays out a 300x200 template in an exact 600x600 box, and tap sends a down and an up
 * at one point.
 */
package com.cyvatro.android.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvatro.android.views.sticker.Sticker;
import com.cyvatro.android.views.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the export test reads back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    /** As the edit screen: a 300x200 template shown at 600x400, a sticker and a text, then the export. */
    @Test
    public void exportsTemplateWithStickerAndTextAtTemplateSize() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        Bitmap template = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        template.eraseColor(Color.BLUE);
        view.setTemplateImage(1, "", "", template);
        // Both specs say 600 exactly, yet the height check expects 400: the view keeps the
        // template's ratio at the given width, 600 × 200 / 300 = 400.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertEquals(400, view.getHeight());

        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        view.addSticker(7, "http://files.face-api.example/s.png", sticker);
        view.addStickerByText("Hi");
        view.changeTextColor(Color.GREEN);

        // The export is sized to the template's 300x200, not to the 600x400 the view takes up.
        Bitmap out = view.creatBitmap();
        assertEquals(300, out.getWidth());
        assertEquals(200, out.getHeight());
        // The top-left pixel must still be the template's blue, so neither the sticker nor the
        // text may cover that corner.
        assertEquals(Color.BLUE, out.getPixel(5, 5));
        int red = 0, green = 0;
        // Counts strongly red and strongly green pixels whose other two channels stay below 60, so
        // blended edges are allowed and the blue background never matches.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                int c = out.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) red++;
                if (Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60) green++;
            }
        }
        // Only loose lower bounds are checked, because the drawn sizes of the sticker and the text
        // come from the view's defaults and not from this test.
        assertTrue("sticker", red > 500);
        assertTrue("text", green > 50);
    }

    /** As the camera screen: after a tap beside the face, the hidden delete handle deletes nothing. */
    @Test
    public void hiddenHandlesOfAnUnfocusedStickerDoNothing() {
        CameraSimpleStickerView view = new CameraSimpleStickerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.addSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        List<CameraSimpleSticker> stickers = ReflectionHelpers.getField(view, "stickers");
        // getMapPointsDst gives the sticker's mapped corner points, and the first pair is where
        // the delete handle would be.
        float[] corner = stickers.get(0).getMapPointsDst();
        // A tap near the top-left corner, away from the sticker, leaves it unfocused so that its
        // handles are hidden.
        tap(view, 2, 2);
        tap(view, corner[0], corner[1]);
        assertEquals(1, stickers.size());
    }

    /** As the edit screen: once the focused sticker is deleted, the other one's hidden delete handle deletes nothing. */
    @Test
    public void hiddenHandleAfterDeletingTheFocusedStickerDoesNothing() {
        StickerView view = templateView();
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.addSticker(1, "", sticker);
        view.addSticker(2, "", sticker);
        List<Sticker> stickers = ReflectionHelpers.getField(view, "stickers");
        float x = stickers.get(1).getMapPointsDst()[0], y = stickers.get(1).getMapPointsDst()[1];
        // The first tap hits the focused second sticker's delete handle, which takes the list from
        // two stickers to one.
        tap(view, x, y);
        assertEquals(1, stickers.size());
        // Both stickers came from one bitmap and were never moved, so the remaining unfocused
        // sticker's hidden handle sits at this same point, and the tap must not delete it.
        tap(view, x, y);
        assertEquals(1, stickers.size());
    }

    /** Stickers restored from JSON join the view on the UI thread, and the view redraws with them. */
    @Test
    public void restoredStickersJoinOnTheUiThreadAndRedraw() {
        // AsyncTask background work now runs inline on the calling thread, so only the work posted
        // to the main looper is still pending.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StickerView view = templateView();
        List<Sticker> stickers = ReflectionHelpers.getField(view, "stickers");
        // Clears earlier invalidations so that the final check sees only the redraw caused by the
        // restore.
        shadowOf(view).clearWasInvalidated();
        // The JSON holds a template entry and a text entry with four corner points given as
        // fractions, and only the text entry becomes a sticker, so the count goes from zero to
        // one.
        view.creatStrickerFromRawData("[{\"type\":\"template\"},{\"type\":\"text\",\"text\":\"Hi\","
                + "\"text_color\":\"#FF00FF00\",\"x1\":0.1,\"y1\":0.1,\"x2\":0.5,\"y2\":0.1,"
                + "\"x3\":0.5,\"y3\":0.3,\"x4\":0.1,\"y4\":0.3}]");
        assertEquals("added off the UI thread", 0, stickers.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stickers.size());
        assertTrue(shadowOf(view).wasInvalidated());
    }

    private static StickerView templateView() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.setTemplateImage(1, "", "", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
