// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the older API's SSO
// handler, which the callers hand their activity results to.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
