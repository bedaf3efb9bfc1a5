// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): builds a share and hands
// it to the platform's app with an ACTION_SEND Intent; UMShareAPI.onActivityResult reports the
// outcome to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

/**
 * Hands each share to the platform's app as a plain ACTION_SEND. WEIXIN and WEIXIN_CIRCLE, like QQ
 * and QZONE, therefore open the same app's own send screen rather than the chat or feed that the
 * Umeng SDK targets. Image URLs and emoji go only as text lines.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private UMImage image;
	private UMEmoji emoji;
	private String title;
	private String text;
	private String targetUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		this.emoji = null;
		return this;
	}

	public ShareAction withMedia(UMEmoji emoji) {
		this.emoji = emoji;
		this.image = null;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(platform.getAppPackage());
		StringBuilder body = new StringBuilder();
		append(body, text);
		append(body, targetUrl);
		String mediaUrl = image != null ? image.getUrl() : emoji != null ? emoji.getUrl() : null;
		Bitmap bitmap = image != null ? image.getBitmap() : null;
		if (bitmap != null) {
			String stored = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
					title, text);
			if (stored == null) {
				if (callback != null) {
					callback.onError(platform, new IllegalStateException("could not store the image to share"));
				}
				return;
			}
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else if (image != null && image.getUrl() == null) {
			if (callback != null) {
				callback.onError(platform, new IllegalArgumentException("the image to share is empty"));
			}
			return;
		} else {
			append(body, mediaUrl);
			intent.setType("text/plain");
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (body.length() > 0) {
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		}
		UMShareAPI.get(activity).startShare(activity, intent, platform, callback);
	}

	private static void append(StringBuilder body, String part) {
		if (!TextUtils.isEmpty(part)) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(part);
		}
	}
}
