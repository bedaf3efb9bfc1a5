// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): sign-in and share
// through the platforms' apps on the device. isInstall asks the PackageManager for the
// platform's app; doOauthVerify signs in with an id derived from that installed app and a
// freshly generated token; ShareAction.share() starts the app for a result, which
// onActivityResult reports to the share's listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	/** Request code of the share hand-off (stand-in only). */
	static final int REQUEST_SHARE = 7301;
	/** The action reported to UMAuthListener for a sign-in (stand-in only). */
	static final int ACTION_AUTH = 0;
	/** Lifetime in seconds of a generated token (stand-in only). */
	static final long TOKEN_LIFETIME_S = 7200L;

	private static final UMShareAPI INSTANCE = new UMShareAPI();
	private static final SecureRandom RANDOM = new SecureRandom();

	private SHARE_MEDIA sharePlatform;
	private UMShareListener shareListener;

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return installed(activity, platform) != null;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		PackageInfo app = installed(activity, platform);
		if (app == null) {
			listener.onError(platform, ACTION_AUTH,
					new IllegalStateException(platform.getAppPackage() + " is not installed"));
			return;
		}
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String user = sha1(activity.getPackageName() + '|' + app.packageName + '|' + app.firstInstallTime + '|'
				+ androidId);
		Map<String, String> data = new HashMap<String, String>();
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			data.put("openid", user);
			data.put("refresh_token", token());
		} else {
			data.put("uid", user);
		}
		data.put("access_token", token());
		data.put("expires_in", String.valueOf(TOKEN_LIFETIME_S));
		OauthHelper.remember(activity, platform, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000L);
		listener.onComplete(platform, ACTION_AUTH, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SHARE || sharePlatform == null) {
			return;
		}
		SHARE_MEDIA platform = sharePlatform;
		UMShareListener listener = shareListener;
		sharePlatform = null;
		shareListener = null;
		if (listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onResult(platform);
		} else {
			listener.onCancel(platform);
		}
	}

	/** Hands a share Intent to the platform's app (stand-in only, called by ShareAction). */
	void startShare(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
		try {
			activity.startActivityForResult(intent, REQUEST_SHARE);
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
			return;
		}
		sharePlatform = platform;
		shareListener = listener;
	}

	private static PackageInfo installed(Context context, SHARE_MEDIA platform) {
		try {
			return context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String token() {
		byte[] bytes = new byte[24];
		RANDOM.nextBytes(bytes);
		return hex(bytes);
	}

	private static String sha1(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
