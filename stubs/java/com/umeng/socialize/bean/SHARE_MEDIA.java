// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the share/sign-in
// platforms the app names, each with the package of the app that serves it on the device.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("com.tencent.mobileqq"),
	WEIXIN("com.tencent.mm"),
	WEIXIN_CIRCLE("com.tencent.mm"),
	QZONE("com.tencent.mobileqq"),
	SINA("com.sina.weibo");

	private final String appPackage;

	SHARE_MEDIA(String appPackage) {
		this.appPackage = appPackage;
	}

	/** Package of the app that serves this platform (stand-in only). */
	public String getAppPackage() {
		return appPackage;
	}
}
