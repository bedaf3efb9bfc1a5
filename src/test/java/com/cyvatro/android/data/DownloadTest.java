/*
 * Tests the DownloadService manager against files that the BackendTest server hosts. The download
 * helper starts a download with a RequestCallBack that stores either the resulting File or the
 * HttpException, then waits until one of them arrives. One test fetches a seeded GIF to its cache
 * path, compares the bytes and checks that clearing the cache folder removes it. The other expects
 * a 404 and no file on disk.
 */
package com.cyvatro.android.data;

import android.os.Environment;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.download.DownloadService;
import com.cyvatro.android.utils.GeneralTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Wait;
import testsupport.BackendTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends BackendTest {

    /** Downloads url to target and returns the File handed to onSuccess, or the HttpException. */
    private Object download(String url, File target) throws Exception {
        // An AtomicReference lets the callback thread hand its result to the waiting test thread.
        final AtomicReference<Object> result = new AtomicReference<Object>();
        DownloadService.getDownloadManager(FaceApplication.getContext()).addNewDownload(url, target.getName(),
                target.getAbsolutePath(), true, false, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        result.set(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        result.set(error);
                    }
                });
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome is non-null, so the wait ends on success and on failure alike.
                return result.get() != null;
            }
        });
        return result.get();
    }

    @Test
    public void fetchesGifIntoCacheThatClearingEmpties() throws Exception {
        // Seeds an 8x8 GIF at the path and gets back its URL. The last 32 characters of that URL
        // are the hex name used for the cache file.
        String url = server.store.image("/img/0123456789abcdef0123456789abcdef", "gif", 8, 8, 0x00ff00);
        File cacheDir = new File(Environment.getExternalStorageDirectory(), GeneralTools.CACHE_DIR);
        File target = new File(Environment.getExternalStorageDirectory(),
                GeneralTools.GIF_CACHE_PATH + url.substring(url.length() - 32) + ".gif");

        // onSuccess must hand back a File equal to the target.
        assertEquals(target, download(url, target));
        // The bytes on disk must equal what the server holds for that path.
        assertArrayEquals(server.store.files.get("/img/0123456789abcdef0123456789abcdef"), Files.readAllBytes(target.toPath()));

        // The test expects the GIF cache path to lie inside CACHE_DIR, so deleting that folder
        // removes the file.
        GeneralTools.deleteAllFiles(cacheDir);
        assertFalse(target.exists());
    }

    @Test
    public void reportsFailedUrlAndLeavesNoFile() throws Exception {
        File target = new File(Environment.getExternalStorageDirectory(), GeneralTools.GIF_CACHE_PATH + "missing.gif");
        // An unserved path must fail with code 404 and leave no target file behind.
        Object result = download("http://files.face-api.example/img/missing", target);
        assertTrue(result instanceof HttpException);
        assertEquals(404, ((HttpException) result).getExceptionCode());
        assertFalse(target.exists());
    }
}
