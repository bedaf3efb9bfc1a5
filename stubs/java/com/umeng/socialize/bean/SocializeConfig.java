// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the older API's service
// configuration. getSsoHandler gives the handler of an activity result; in the stand-in it hands
// the result on to UMShareAPI, which reports a share started by ShareAction and ignores the rest.
package com.umeng.socialize.bean;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private final UMSsoHandler handler = new UMSsoHandler() {
		@Override
		public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
			UMShareAPI.get(null).onActivityResult(requestCode, resultCode, data);
		}
	};

	public UMSsoHandler getSsoHandler(int requestCode) {
		return handler;
	}
}
