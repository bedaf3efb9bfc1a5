/*
 * Wraps the Umeng share and auth APIs behind the older listener types that the maker screens use.
 * A single shared instance keeps the Activity passed to the latest getInstance call, and both
 * directShare and doOauthVerify act on that Activity, so getInstance must be called with the
 * current screen first. Share outcomes are mapped to CODE_SUCCESS or CODE_FAIL, and auth results
 * are copied from a Map into a Bundle. directShare leaves a long toast showing, which closeTomast
 * takes down.
 */
package com.sky.manhua.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * 制作器页面的分享与授权（友盟）：直接分享到平台、平台授权。
 */
public class UmengSocializeTask {
	/** 分享结果码：成功 */
	public static final int CODE_SUCCESS = 200;
	/** 分享结果码：失败或取消 */
	public static final int CODE_FAIL = 40000;

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static UmengSocializeTask instance;

	public final UMSocialService umSocialService = new UMSocialService();
	private Activity activity;
	private Toast toast;

	public static UmengSocializeTask getInstance(Context context) {
		if (instance == null) {
			instance = new UmengSocializeTask();
		}
		// Runs on every call, so the instance targets the most recently passed context. A context
		// that is not an Activity throws ClassCastException here.
		instance.activity = (Activity) context;
		return instance;
	}

	public void directShare(String title, String shareContent, String targetUrl, UMImage image,
			final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		// Only the latest toast is kept in the field, and that is the one closeTomast cancels.
		toast = Toast.makeText(activity, "正在分享…", Toast.LENGTH_LONG);
		toast.show();
		// The listener hears onStart before the share request is built and sent.
		listener.onStart();
		new ShareAction(activity).setPlatform(platform).withTitle(title).withText(shareContent)
				.withTargetUrl(targetUrl).withMedia(image).setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA p) {
						// A finished share reports CODE_SUCCESS (200) with an empty
						// SocializeEntity.
						listener.onComplete(p, CODE_SUCCESS, new SocializeEntity());
					}

					@Override
					public void onError(SHARE_MEDIA p, Throwable t) {
						// Errors and cancels both report CODE_FAIL (40000). The Throwable is
						// dropped, so the listener cannot tell the two apart.
						listener.onComplete(p, CODE_FAIL, new SocializeEntity());
					}

					@Override
					public void onCancel(SHARE_MEDIA p) {
						listener.onComplete(p, CODE_FAIL, new SocializeEntity());
					}
				}).share();
	}

	/** 关闭分享中的提示 */
	public void closeTomast() {
		// Nulling the field after the cancel makes a second call do nothing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public void doOauthVerify(SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA p, int action, Map<String, String> data) {
				// Copies each entry of the result map into a Bundle, the form the older listener's
				// onComplete takes.
				Bundle values = new Bundle();
				for (Map.Entry<String, String> e : data.entrySet()) {
					values.putString(e.getKey(), e.getValue());
				}
				listener.onComplete(values, p);
			}

			@Override
			public void onError(SHARE_MEDIA p, int action, Throwable t) {
				// The cause is not passed on; the listener gets a fresh SocializeException
				// instead.
				listener.onError(new SocializeException(), p);
			}

			@Override
			public void onCancel(SHARE_MEDIA p, int action) {
				listener.onCancel(p);
			}
		});
	}
}
