// Stand-in for the uCrop library (com.yalantis.ucrop, not served): its crop screen. It crops
// the centre of the source image to the requested aspect ratio, scales it down to the maximum
// size, writes it to the destination and finishes with RESULT_OK and the output Uri, or with
// UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * uCrop's activity shows a crop screen where the user moves and zooms the image before saving.
 * This one shows nothing and finishes inside onCreate, so the result is always the centred crop.
 */
public class UCropActivity extends Activity {
	private static final int QUALITY = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		Uri destination = in.getParcelableExtra(UCrop.EXTRA_DESTINATION);
		try {
			crop(in.<Uri>getParcelableExtra(UCrop.EXTRA_SOURCE), destination,
					in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f), in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f),
					in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0),
					in.hasExtra(UCrop.EXTRA_FORMAT)
							? Bitmap.CompressFormat.valueOf(in.getStringExtra(UCrop.EXTRA_FORMAT))
							: Bitmap.CompressFormat.JPEG);
			// uCrop's result also carries the crop's aspect ratio, output size and offset. This
			// result holds only the output Uri, so a caller reading those extras finds nothing.
			setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, destination));
		} catch (Exception e) {
			setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
		}
		finish();
	}

	private void crop(Uri source, Uri destination, float aspectX, float aspectY, int maxWidth, int maxHeight,
			Bitmap.CompressFormat format) throws IOException {
		if (source == null || destination == null) {
			throw new IllegalArgumentException("source or destination missing");
		}
		ContentResolver resolver = getContentResolver();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(resolver, source, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("cannot read the image " + source);
		}
		// the crop in the source's pixels, then its size after scaling down to the maximum
		float[] crop = cropSize(bounds.outWidth, bounds.outHeight, aspectX, aspectY);
		float scale = 1f;
		if (maxWidth > 0 && maxHeight > 0) {
			scale = Math.min(1f, Math.min(maxWidth / crop[0], maxHeight / crop[1]));
		}
		int outWidth = Math.max(1, Math.round(crop[0] * scale));
		int outHeight = Math.max(1, Math.round(crop[1] * scale));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (crop[0] / (opts.inSampleSize * 2) >= outWidth && crop[1] / (opts.inSampleSize * 2) >= outHeight) {
			opts.inSampleSize *= 2;
		}
		Bitmap decoded = decode(resolver, source, opts);
		if (decoded == null) {
			throw new IOException("cannot decode the image " + source);
		}
		crop = cropSize(decoded.getWidth(), decoded.getHeight(), aspectX, aspectY);
		int cropWidth = Math.max(1, Math.min(decoded.getWidth(), Math.round(crop[0])));
		int cropHeight = Math.max(1, Math.min(decoded.getHeight(), Math.round(crop[1])));
		Bitmap cropped = Bitmap.createBitmap(decoded, (decoded.getWidth() - cropWidth) / 2,
				(decoded.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
		Bitmap result = cropped.getWidth() == outWidth && cropped.getHeight() == outHeight ? cropped
				: Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
		OutputStream out = ContentResolver.SCHEME_FILE.equals(destination.getScheme())
				? new FileOutputStream(destination.getPath()) : resolver.openOutputStream(destination);
		if (out == null) {
			throw new IOException("cannot write " + destination);
		}
		try {
			if (!result.compress(format, QUALITY, out)) {
				throw new IOException("cannot encode the image");
			}
		} finally {
			out.close();
		}
	}

	/** Width and height of the largest centred crop of the given aspect ratio. */
	private static float[] cropSize(int width, int height, float aspectX, float aspectY) {
		if (aspectX <= 0f || aspectY <= 0f) {
			return new float[] { width, height };
		}
		float ratio = aspectX / aspectY;
		if ((float) width / height > ratio) {
			return new float[] { height * ratio, height };
		}
		return new float[] { width, width / ratio };
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
