/*
 * Tests saving a bitmap to a file and uploading it as a template through UploadFaceToServer
 * against the BackendTest server. The upload helper turns the listener's success(id, url) or
 * error() into a string and waits for it. The tests cover the saved PNG's size and name, a
 * successful upload whose stored bytes match the file and whose template names image 9, and a
 * refused signature that reports an error and stores nothing.
 */
package com.cyvatro.android.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.utils.BitmapUtils;
import com.cyvatro.android.utils.SignUtils;
import com.cyvatro.android.utils.UploadFaceToServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends BackendTest {

    private static String savedPng() {
        // A 6x5 size means a swapped width and height would not go unnoticed.
        Bitmap bitmap = Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return BitmapUtils.saveBitmap(bitmap);
    }

    /** Uploads the file as a template of image 9; returns "id url" or "error". */
    private static String upload(String path) throws Exception {
        // Set once by whichever listener method runs, and read by the waiting test thread.
        final AtomicReference<String> result = new AtomicReference<String>();
        UploadFaceToServer.uploadFace(FaceApplication.getContext(), 9, path, new UploadFaceToServer.UploadListener() {
            @Override
            public void error() {
                result.set("error");
            }

            @Override
            public void success(long id, String url) {
                result.set(id + " " + url);
            }
        });
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    @Test
    public void saveBitmapReturnsReadablePng() {
        String path = savedPng();
        assertTrue(path.endsWith(".0"));
        Bitmap back = BitmapFactory.decodeFile(path);
        assertEquals(6, back.getWidth());
        assertEquals(5, back.getHeight());
    }

    @Test
    public void uploadsFileAndReturnsNewTemplate() throws Exception {
        String path = savedPng();
        // answer[0] is the new template id, which is 1 for the first template stored.
        String[] answer = upload(path).split(" ");
        assertEquals("1", answer[0]);
        // Keeps the URL from /uploads/ onwards, the key under which the server stores the file.
        String served = answer[1].substring(answer[1].indexOf("/uploads/"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), server.store.files.get(served));
        assertEquals("9", server.store.templates.get(0).getString("image_id"));
    }

    @Test
    public void refusedSignReportsError() throws Exception {
        // MD5_KEY is a private static field swapped by reflection, so the upload signs with a key
        // the server turns down.
        Field key = SignUtils.class.getDeclaredField("MD5_KEY");
        key.setAccessible(true);
        Object original = key.get(null);
        key.set(null, "key=OTHER");
        try {
            assertEquals("error", upload(savedPng()));
        } finally {
            key.set(null, original);
        }
        // A refused upload must not create any template record.
        assertTrue(server.store.templates.isEmpty());
    }
}
