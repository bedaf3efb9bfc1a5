// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): tells whether a platform
// has a sign-in that has not expired yet, as UMShareAPI.doOauthVerify recorded it.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	private static final String PREFS = "umeng_socialize_stand_in_oauth";

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return prefs(context).getLong(platform.name(), 0L) > System.currentTimeMillis();
	}

	/** Records a sign-in valid until expiresAtMillis (stand-in only, called by UMShareAPI). */
	public static void remember(Context context, SHARE_MEDIA platform, long expiresAtMillis) {
		prefs(context).edit().putLong(platform.name(), expiresAtMillis).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
