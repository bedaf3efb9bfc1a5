/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served AAR decodes
 * with an Android-only native library that no JVM here loads. Decodes the file's first frame
 * and draws it as a still picture.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(null, firstFrame(filePath));
    }

    private static Bitmap firstFrame(String filePath) throws IOException {
        Bitmap frame = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (frame == null) {
            throw new IOException("cannot decode " + filePath);
        }
        return frame;
    }
}
