/*
 * Checks both eraser screens against the test backend. The edit eraser, opened from the face
 * editor for a result, hands its saved file back as the editor's template and uploads it, which is
 * seen through an EventBus event. The face eraser uploads its picture as a template and then opens
 * the camera with that template's id, URL and a local file.
 */
package com.cyvatro.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.belsavio.expression.R;
import com.cyvatro.android.event.FaceEditEraserUploadSuccessEvent;
import com.cyvatro.android.utils.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraserScreensTest extends BackendTest {

    /**
     * Held in an AtomicReference because the event is set from the posting thread while Wait polls
     * it.
     */
    private final AtomicReference<FaceEditEraserUploadSuccessEvent> uploaded = new AtomicReference<FaceEditEraserUploadSuccessEvent>();

    public void onEvent(FaceEditEraserUploadSuccessEvent event) {
        uploaded.set(event);
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A 40x30 red face, whose width of 40 is checked again in the edit eraser's output.
     */
    private static String face() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return BitmapUtils.saveBitmap(bitmap);
    }

    @Test
    public void editEraserReturnsItsFileToEditorAndUploadsIt() throws Exception {
        Intent open = new Intent().putExtra("orginal_face_file", face()).putExtra("orginal_face_url", "");
        FaceEditActivity editor = Robolectric.buildActivity(FaceEditActivity.class, open).setup().get();
        editor.findViewById(R.id.btn_erase).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1111, started.requestCode);
        FaceEditEraserActivity eraser = Robolectric.buildActivity(FaceEditEraserActivity.class, started.intent).setup().get();
        // the move mode positions the picture through its image matrix
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) eraser.findViewById(R.id.sticker_view)).getScaleType());

        eraser.findViewById(R.id.btn_ok).performClick();
        // OK must finish the eraser with a result, which is passed to the editor by hand with the
        // same started intent and result code.
        assertTrue(eraser.isFinishing());
        Intent result = shadowOf(eraser).getResultIntent();
        shadowOf(editor).receiveResult(started.intent, shadowOf(eraser).getResultCode(), result);
        String path = result.getStringExtra("filePath");
        // The editor takes the eraser's file as its template, and the file keeps the face's width
        // of 40.
        assertEquals(path, editor.stickerView.getTemplateLocalPath());
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        Wait.until(() -> uploaded.get() != null);
        assertEquals(path, uploaded.get().filePath);
        // The backend stores files by path, so the key is the URL from /uploads/ on; without that
        // segment indexOf gives -1 and substring throws.
        assertTrue(server.store.files.containsKey(uploaded.get().url.substring(uploaded.get().url.indexOf("/uploads/"))));
    }

    @Test
    public void faceEraserUploadsTemplateThenOpensCamera() throws Exception {
        Intent intent = new Intent().putExtra("orginal_face_id", 5L).putExtra("orginal_face_file", face());
        FaceEraserActivity eraser = Robolectric.buildActivity(FaceEraserActivity.class, intent).setup().get();
        // the move mode positions the picture through its image matrix
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) eraser.findViewById(R.id.sticker_view)).getScaleType());

        protectedClick(eraser, R.id.btn_ok);
        Wait.until(() -> shadowOf(eraser).peekNextStartedActivity() != null);
        Intent camera = shadowOf(eraser).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The first stored template records the passed id 5 as image_id, and the camera gets that
        // template's own id and URL plus a local file, the extras CameraScreensTest supplies by
        // hand.
        assertEquals(5, server.store.templates.get(0).getLong("image_id"));
        assertEquals(server.store.templates.get(0).getLong("id"), camera.getLongExtra("template_id", 0));
        assertEquals(server.store.templates.get(0).getString("url"), camera.getStringExtra("httpPath"));
        assertNotNull(BitmapFactory.decodeFile(camera.getStringExtra("filePath")));
    }
}
