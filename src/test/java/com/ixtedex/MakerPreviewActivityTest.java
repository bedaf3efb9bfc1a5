/*
 * Tests publishing from the face maker's preview screen against the stub server from BackendTest.
 * open puts the work in the static MakerHelper.mPublishBitmap before it builds
 * MakerPreviewActivity, and tearDown clears the field so that one test's bitmap does not reach the
 * next. publish uses a 1200x900 blue work, types a title and clicks to start. The tests then
 * follow the dialog message, the progress bar, the stored upload, the recorded article POST and
 * whether the screen finishes.
 */
package com.ixtedex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baozoumanhua.android.ApplicationContext;
import com.belsavio.expression.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MakerPreviewActivityTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // Publishing writes the picture under external storage, so each test starts with storage
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("42", "token-42");
    }

    @After
    public void tearDown() throws Exception {
        MakerHelper.mPublishBitmap = null;
    }

    /** Opens the preview screen of the face maker on the given work. */
    private static MakerPreviewActivity open(Bitmap work) {
        // Set before the activity is built, so the screen opens on this work.
        MakerHelper.mPublishBitmap = work;
        return Robolectric.buildActivity(MakerPreviewActivity.class,
                new Intent().putExtra("mMakerType", MakerHelper.MAKER_FACE)).setup().get();
    }

    private MakerPreviewActivity publish() {
        Bitmap work = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        work.eraseColor(Color.BLUE);
        MakerPreviewActivity screen = open(work);
        ((EditText) screen.findViewById(R.id.preview_activity_et_edit_txt)).setText("周末");
        // This click starts publishing in these tests.
        screen.findViewById(R.id.preview_activity_tv_del).performClick();
        return screen;
    }

    @Test
    public void publishUploadsThePictureThenReportsSuccess() throws Exception {
        final MakerPreviewActivity screen = publish();

        // the publish dialog shows its progress while the upload runs
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, screen.load_progress_bar.getVisibility());
        final TextView message = screen.progressMsgTv;
        // Polls until the dialog message begins with the text that marks success.
        Wait.until(() -> message.getText().toString().startsWith("神作已发布"));
        assertEquals(View.GONE, screen.load_progress_bar.getVisibility());

        byte[] picture = null;
        // Finds the upload among the stored files by its path prefix; if several matched, the last
        // one seen would be kept.
        for (Map.Entry<String, byte[]> file : server.store.files.entrySet()) {
            if (file.getKey().startsWith("/works/1141/")) {
                picture = file.getValue();
            }
        }
        assertNotNull("the picture reached the stand-in", picture);
        Bitmap sent = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // The 1200x900 work arrives as 600x450, so each side is halved and the 4:3 ratio is kept.
        assertEquals(600, sent.getWidth());
        assertEquals(450, sent.getHeight());
        assertTrue(server.store.calls.contains("POST /api/v1/groups/1141/articles"));

        // the dialog closes after a while and the screen ends
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTitleOverItsLimitIsCutTo140() {
        MakerPreviewActivity screen = open(Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888));
        EditText title = (EditText) screen.findViewById(R.id.preview_activity_et_edit_txt);
        // Builds 141 copies of one character by replacing each null in a 141-char array.
        title.setText(new String(new char[141]).replace('\0', '周'));
        assertEquals(140, title.length());
    }

    @Test
    public void aRefusedUploadReportsFailureAndKeepsTheScreen() throws Exception {
        // a user with an empty token: the stand-in refuses the work
        signIn("43", "");
        final MakerPreviewActivity screen = publish();
        final TextView message = screen.progressMsgTv;
        Wait.until(() -> message.getText().toString().startsWith("发布失败"));
        // The article POST is still made and the refusal comes back in its reply, so the message
        // turns to failure and the screen stays open after the same three-second wait.
        assertTrue(server.store.calls.contains("POST /api/v1/groups/1141/articles"));
        assertEquals(View.GONE, screen.load_progress_bar.getVisibility());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeSavedReportsFailure() throws Exception {
        // a file stands where the works folder goes, so the picture cannot be written
        File folder = new File(Environment.getExternalStorageDirectory(), "Expression");
        // A plain file named works takes the folder's place, so that directory cannot be created.
        folder.mkdirs();
        new File(folder, "works").createNewFile();
        MakerPreviewActivity screen = publish();
        // The text is checked right after the click with no waiting, so the failure is reported
        // while the click is being handled.
        assertEquals("发布失败，请重试…", screen.progressMsgTv.getText().toString());
        assertEquals(View.GONE, screen.load_progress_bar.getVisibility());
    }

    @Test
    public void theDeleteKeySelectsTheLastTagThenRemovesIt() {
        MakerPreviewActivity screen = open(Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888));
        EditText tagInput = (EditText) screen.findViewById(R.id.maker_tag_ev);
        tagInput.setText("周末");
        // The done action turns the typed text into one tag.
        tagInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tagInput.requestFocus();
        KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // The first delete only selects the last tag, and the second removes it from both the
        // views and the strings.
        screen.onKeyDown(KeyEvent.KEYCODE_DEL, del);
        assertEquals(1, screen.tagsViews.size());
        assertTrue(screen.tagsViews.get(0).isSelected());
        screen.onKeyDown(KeyEvent.KEYCODE_DEL, del);
        assertTrue(screen.tagsViews.isEmpty());
        assertTrue(screen.tagsStrs.isEmpty());
    }

    @Test
    public void aCancelledUploadStopsItsPost() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "work.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ApplicationContext.getUser(false, RuntimeEnvironment.getApplication());
        MakerAsyncTask task = new MakerAsyncTask(null, MakerHelper.MAKER_FACE);
        // The task is cancelled before upload is called, so upload returns null and no file
        // reaches a works path on the server.
        task.cancel(true);
        assertNull(task.upload("work.png", picture.getPath(), "", "0,0", "周末"));
        for (String stored : server.store.files.keySet()) {
            assertFalse(stored, stored.startsWith("/works/"));
        }
    }
}
