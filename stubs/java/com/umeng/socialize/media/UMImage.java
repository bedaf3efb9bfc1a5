// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): an image to share,
// given as a Bitmap or as a url; ShareAction hands it to the target app.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final Bitmap bitmap;
	private final String url;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.bitmap = null;
		this.url = url;
	}

	/** The image's pixels, or null when it was given as a url (stand-in only). */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The image's url, or null when it was given as a Bitmap (stand-in only). */
	public String getUrl() {
		return url;
	}
}
