// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the older API's social
// service, of which the callers use only its configuration (getConfig), to find the SSO handler
// that takes their activity results.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}
}
