/*
 * Writes a Bitmap as a PNG into a DiskLruCache in a temp folder under the app's cache directory.
 * It returns the absolute path of the written file, or an empty string when writing fails.
 * saveBitmap(Bitmap) does the work on the calling thread. The listener overload runs the same
 * steps in an AsyncTask and passes the path to the listener on the main thread. Both open and
 * close the cache on every call, and getDiskCacheDir chooses the directory.
 */
package com.cyvatro.android.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.cyvatro.android.app.FaceApplication;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    /**
     * Receives the saved file's absolute path, or an empty string when no file was found after the
     * write.
     */
    public interface saveBitmapListener {
        public void onResult(String path);
    }

    public static String saveBitmap(Bitmap photo) {
        File cacheDir = getDiskCacheDir();
        OutputStream os = null;
        DiskLruCache mCache = null;
        String absPath = "";
        try {
            // Opens with app version 1 and one value per entry. The size cap is 10 * 1024 * 1024 =
            // 10,485,760 bytes, beyond which least recently used entries are dropped.
            mCache = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024);
            // The key is the current time in milliseconds, so each save gets a new entry unless
            // two saves land in the same millisecond.
            final String key = System.currentTimeMillis() + "";
            DiskLruCache.Editor editCache = mCache.edit(key);
            // edit returns null when the entry is already being edited, and in that case this call
            // writes nothing.
            if (editCache != null) {
                os = editCache.newOutputStream(0);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                photo.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                editCache.commit();
            }
            mCache.flush();
            // DiskLruCache names the clean file for value index 0 as the key plus ".0", so the
            // path is built directly rather than read back from the cache.
            File[] files = {new File(cacheDir, key + ".0")};
            if (files != null && files.length > 0 && files[0].exists()) {
                absPath = files[0].getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream and the cache are closed even after an IOException, which releases the
            // cache directory for the next call that opens it.
            try {
                if (os != null) {
                    os.close();
                }
                if (mCache != null) {
                    mCache.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return absPath;
    }

    public static void saveBitmap(Bitmap photo, final saveBitmapListener listener) {
        // Runs the same steps as the synchronous overload inside doInBackground, and onPostExecute
        // delivers the resulting path on the main thread.
        new AsyncTask<Bitmap, Integer, String>() {
            @Override
            protected String doInBackground(Bitmap... params) {
                File cacheDir = getDiskCacheDir();
                OutputStream os = null;
                DiskLruCache mCache = null;
                String absPath = "";
                try {
                    mCache = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024);
                    final String key = System.currentTimeMillis() + "";
                    DiskLruCache.Editor editCache = mCache.edit(key);
                    if (editCache != null) {
                        os = editCache.newOutputStream(0);
                        params[0].compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                        editCache.commit();
                    }
                    mCache.flush();
                    File[] files = {new File(cacheDir, key + ".0")};
                    if (files != null && files.length > 0 && files[0].exists()) {
                        absPath = files[0].getAbsolutePath();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (mCache != null) {
                            mCache.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return absPath;
            }

            @Override
            protected void onPostExecute(String s) {
                listener.onResult(s);
            }
        }.execute(photo);

    }

    /**
     * Uses the external app cache when external storage is mounted or not removable, and the
     * internal cache otherwise. In both cases "temp" is appended as a subfolder.
     */
    static File getDiskCacheDir() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = FaceApplication.getContext().getExternalCacheDir().getPath();
        } else {
            cachePath = FaceApplication.getContext().getCacheDir().getPath();
        }
        cachePath += File.separator + "temp";

        return new File(cachePath);
    }
}
