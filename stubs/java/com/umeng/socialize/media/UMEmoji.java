// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): an animated emoji (gif)
// to share, given as a url; ShareAction hands it to the target app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji {
	private final String url;

	public UMEmoji(Context context, String url) {
		this.url = url;
	}

	/** The emoji's url (stand-in only). */
	public String getUrl() {
		return url;
	}
}
