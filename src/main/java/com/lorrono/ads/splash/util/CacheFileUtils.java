/*
 * Locates the splash image cache directory and provides the file naming and validity checks used
 * on it. The directory is app-specific external storage when mounted and writable, otherwise the
 * app's internal cache. Images are stored under a name derived from their URL's hash codes, and a
 * file counts as valid only if it is non-empty and its length matches the ad's expected image size
 * when one is given.
 */
package com.lorrono.ads.splash.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lorrono.ads.log.UrlTracker;
import com.lorrono.ads.splash.model.SplashAd;

import java.io.File;

/**
 *
 *闪屏文件工具类
 *
 */
public final class CacheFileUtils {

    private static final String TAG = "SplashFileUtils";
    private static final String DIR_NAME = "splash-images"; // 文件夹名字

    private CacheFileUtils() {
    }

    /**
     * 获取缓存目录
     *
     * @param context The context to use
     * @return The cache dir
     */
    public static File getSplashCacheDir(Context context) {
        File cacheDir = null;

        // External storage is tried only when its state is MEDIA_MOUNTED.
        if (cacheDir == null
                && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cacheDir = getExternalSplashDir(context);
        }
        // Reached when external storage is unmounted or its directory could not be created.
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), DIR_NAME);
        }
        if (cacheDir == null) {
            String path = "/data/data/" + context.getPackageName()
                    + "/+splash-images+/";
            cacheDir = new File(path);
        }
        // Creates the chosen directory if needed. The mkdirs result is not checked here, but the
        // log below reports whether it exists.
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        UrlTracker
                .logVerbose(TAG, "缓存路径获取完成 最终结果为:"
                        + cacheDir.getAbsolutePath() + "  文件夹创建状态："
                        + cacheDir.exists());
        return cacheDir;
    }

    /**
     * 获取外部存储的闪屏目录
     *
     * @param context
     * @return
     */
    private static File getExternalSplashDir(Context context) {
        // Resolves to <external storage>/Android/data/<package>/splash-images.
        File dataDir = new File(new File(
                Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(
                new File(dataDir, context.getPackageName()), DIR_NAME);
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w(TAG, "Unable to create external cache directory");
                // Null makes getSplashCacheDir fall back to internal storage.
                return null;
            }
        }
        return appCacheDir;
    }

    /**
     * 通url的hash码作为图片的键值
     *
     * @param key
     * @return
     */
    public static String hashKey(String key) {
        // Splits the string at length/2 and joins the two halves' String.hashCode values as
        // decimals. For "abcd", "ab" gives 3105 and "cd" gives 3169, so the key is "31053169".
        // Negative hash codes keep their minus sign.
        final int halfLength = key.length() / 2;
        String hashKey = "";
        String key_FirstHalf = key.substring(0, halfLength);
        String key_LastHalf = key.substring(halfLength);
        hashKey = String.valueOf(key_FirstHalf.hashCode())
                + String.valueOf(key_LastHalf.hashCode());
        return hashKey;
    }

    /**
     * 校验文件是否有效
     *
     * @param file
     * @param ad
     * @return
     */
    public static boolean isValidFile(File file, SplashAd ad) {
        // An image size of 0 skips the length comparison. For example, a 2048-byte file is valid
        // when the expected size is 2048 or 0, but not when it is 4096. An empty or missing file
        // is always invalid.
        boolean exist = file.exists() && file.length() != 0;
        boolean lengthCorrect = file.length() == ad.getImgDataSize()
                || ad.getImgDataSize() == 0;

        if (!exist || !lengthCorrect) {
            UrlTracker.logVerbose("文件校验完成：文件是否存在：" + exist + "  文件长度:"
                    + file.length() + "  广告id:" + ad.getId() + "----->无效的文件");
            return false;
        } else {
            UrlTracker.logVerbose("文件校验完成：文件是否存在：" + exist + "  文件长度:"
                    + file.length() + "  广告id:" + ad.getId() + "----->有效的文件");
            return true;
        }

    }
}
