/*
 * Static helpers for pixel sizes, file and cache sizes, cache cleanup, saving, scaling, joining
 * and compressing bitmaps, turning picker Uris into file paths, network state and the WebView user
 * agent. Storage paths are built from the directory constants under the external storage root. The
 * gallery, PNG and share-icon saves all go through writeBitmap, which creates the parent directory
 * and reports success as a boolean. getImageAbsolutePath falls back to getDataColumn for content
 * Uris. No state is kept between calls.
 */
package com.cyvatro.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.modle.FaceDetail;
import com.belsavio.expression.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 常用工具：尺寸、文件、图片和网络
 */
public class GeneralTools {

	/** 缓存目录（相对 SD 卡根目录），设置页清除缓存时整个清空 */
	public static final String CACHE_DIR = "Expression/cache";

	/** gif 缓存目录（相对 SD 卡根目录），在缓存目录下 */
	public static final String GIF_CACHE_PATH = CACHE_DIR + "/gif/";

	/** 制作的图片保存目录（相对 SD 卡根目录） */
	private static final String IMAGE_DIR = "Expression/images";

	/** 保存到相册的目录（相对 SD 卡根目录） */
	private static final String GALLERY_DIR = "DCIM/Camera";

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which becomes 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 文件或目录（含子目录）的大小，字节 */
	public static long getFileSizes(File file) throws Exception {
		// A missing path counts as zero bytes, so sizing a cache directory that was never created
		// returns 0.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable directory, and that subtree then adds nothing
		// instead of failing.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSizes(child);
			}
		}
		return size;
	}

	/** 字节数转成 B、KB、MB、GB */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The thresholds are powers of 1024 and values print with two decimals: 1536 bytes is not
		// below 1024 but is below 1048576, so it prints 1536 / 1024.0 = 1.50KB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 删除目录下的所有文件和子目录 */
	public static void deleteAllFiles(File root) {
		// Only the contents are removed and root itself stays; a null listing for a missing or
		// unreadable root ends quietly.
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subdirectories are emptied first because File.delete fails on a directory that is
			// not empty.
			if (f.isDirectory()) {
				deleteAllFiles(f);
			}
			f.delete();
		}
	}

	/** WebView 默认的 User-Agent 后加上应用名和版本 */
	public static String createUserAgent(WebView webView, Context context) {
		String version = "";
		try {
			// If the package lookup fails, the version stays empty and the agent ends with the
			// package name and a bare slash.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return webView.getSettings().getUserAgentString() + " " + context.getPackageName() + "/" + version;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) FaceApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the service is unavailable or there is no active network; the
		// application context lets this run without an activity.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 保存到相册目录并通知媒体库 */
	public static void saveImageToGallery(Context context, Bitmap bmp, int quality) {
		File dir = new File(Environment.getExternalStorageDirectory(), GALLERY_DIR);
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// The media scanner is told about the file only after a successful write.
		if (writeBitmap(bmp, file, Bitmap.CompressFormat.JPEG, quality)) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
	}

	/** 保存为 PNG，返回文件路径；失败时返回 null */
	public static String saveImageToSDCard(Context context, Bitmap bmp, String fileName, int quality) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), IMAGE_DIR), fileName);
		// The quality argument is passed on, but PNG is lossless and compress ignores quality for
		// it.
		return writeBitmap(bmp, file, Bitmap.CompressFormat.PNG, quality) ? file.getAbsolutePath() : null;
	}

	private static boolean writeBitmap(Bitmap bmp, File file, Bitmap.CompressFormat format, int quality) {
		if (bmp == null) {
			return false;
		}
		File dir = file.getParentFile();
		// The parent directory is created on demand, and failing to create it returns false before
		// any stream is opened.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The result of compress is returned as is; an IOException from opening or writing
			// yields false, and finally closes the stream either way.
			return bmp.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 按 480x800 缩小读取图片 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubles the sample while halving again would still leave at least 480 by 800: for
		// 2000x3000, sample 2 gives 1000x1500, but sample 4 gives 750 in height, below 800, so the
		// sample stays 2. Size values that are not positive after a failed read leave it at 1.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		// The second decode loads the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 从相册返回的 Uri 取得文件路径 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Document Uris (API 19 and up) are resolved by provider authority, and any other
		// authority returns null.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The id has the form volume:path, and only the primary volume is mapped onto the
				// external storage root.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// The download document id is read as a numeric row id and appended to the public
				// downloads Uri.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// The part after the colon is used as the image row _ID, whatever the prefix
				// before it.
				String[] split = docId.split(":");
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] {split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Any other content Uri is queried directly for its data column.
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * Returns the first row's data column, or null when there is no cursor, no row, or a
	 * RuntimeException such as a missing column; the cursor is closed in finally.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.Images.Media.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] {column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 拍照保存的新文件路径，type 1 为图片 */
	public static String getOutputMediaPath(int type) {
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Every type other than 1 gets the .mp4 extension.
		String ext = type == 1 ? ".png" : ".mp4";
		return new File(dir, "IMG_" + System.currentTimeMillis() + ext).getAbsolutePath();
	}

	/** 把第二张图接在第一张图下面，水平居中 */
	public static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
		// The result is as wide as the wider image and as tall as both together; the narrower one
		// is centred by half the difference, so widths 100 and 60 put the second at x = 20.
		int width = Math.max(first.getWidth(), second.getWidth());
		int height = first.getHeight() + second.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, (width - first.getWidth()) / 2f, 0, null);
		// The second image starts exactly at the first one's height, so there is no gap between
		// them.
		canvas.drawBitmap(second, (width - second.getWidth()) / 2f, first.getHeight(), null);
		return result;
	}

	/** 按 JPEG 质量压缩，直到不超过 maxKb（质量最低到 10） */
	public static Bitmap compressImage(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is checked in whole KB, and quality drops by 10 from 100 down to 10, so there are
		// at most nine re-encodes; the result may still exceed maxKb at quality 10.
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Returns a new bitmap decoded from the final JPEG bytes, so any transparency is lost.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	public static boolean copyFile(String oldPath, File newFile) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldPath);
			out = new FileOutputStream(newFile);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1; FileOutputStream creates the target or
			// overwrites it.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 本地图片转成图片 bean：无文字的原图和加了文字的图 */
	public static FaceDetail.image format2Bean(String imageWithoutText, String url) {
		FaceDetail.image image = new FaceDetail.image();
		image.image_url_without_text = imageWithoutText;
		image.url = url;
		// The bean is always marked as a local PNG.
		image.image_format = "png";
		image.isLocal = true;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The size is read from url when it is non-empty, otherwise from imageWithoutText.
		BitmapFactory.decodeFile(url == null || url.length() == 0 ? imageWithoutText : url, options);
		// Width and height are set only when the size could be read; otherwise they keep the
		// bean's defaults.
		if (options.outWidth > 0) {
			image.width = options.outWidth;
			image.height = options.outHeight;
		}
		return image;
	}

	/** 分享应用时用的图标，写到缓存目录后返回路径 */
	public static String getLorroNoShareLogo(Context context) {
		File file = new File(context.getCacheDir(), "share_logo.png");
		// The icon is decoded and written only when the cached file is absent, so later calls just
		// return the path.
		if (!file.exists()) {
			Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_lorrono);
			writeBitmap(logo, file, Bitmap.CompressFormat.PNG, 100);
		}
		return file.getAbsolutePath();
	}
}
