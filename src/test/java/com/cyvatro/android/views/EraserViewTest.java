package com.cyvatro.android.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** As the face eraser screen: a 100x100 face shown at 200x200, one stroke, undo, redo. */
    @Test
    public void erasesThenUndoesAndRedoes() {
        EraserView view = new EraserView(RuntimeEnvironment.getApplication());
        view.setIsFaceMode(true);
        strokeAcrossFace(view);
        // the soft-edged stroke leaves (10,10) untouched
        Bitmap erased = view.creatBitmap();
        assertTrue(Color.alpha(erased.getPixel(50, 50)) < 200);
        assertEquals(Color.RED, erased.getPixel(10, 10));

        view.previousStep();
        assertEquals(Color.RED, view.creatBitmap().getPixel(50, 50));

        view.nextStep();
        assertTrue(Color.alpha(view.creatBitmap().getPixel(50, 50)) < 200);
    }

    /** As a screen that sets no mode: the eraser starts in face mode and clears what it strokes. */
    @Test
    public void erasesInTheDefaultFaceMode() {
        EraserView view = new EraserView(RuntimeEnvironment.getApplication());
        strokeAcrossFace(view);
        assertTrue(Color.alpha(view.creatBitmap().getPixel(50, 50)) < 200);
    }

    /** A 100x100 red face shown at 200x200, one stroke across view (100,100), the face's centre (50,50). */
    private static void strokeAcrossFace(EraserView view) {
        Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        view.setupImage(face);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        touch(view, MotionEvent.ACTION_DOWN, 80, 100);
        touch(view, MotionEvent.ACTION_MOVE, 120, 100);
        touch(view, MotionEvent.ACTION_UP, 120, 100);
    }
}
