/*
 * Logged-in user record extending BaseBean with an id, a name, an avatar and an access token.
 * getAccessToken reads the snake_case access_token field.
 */
package com.cyvatro.android.modle;

import com.cyvatro.android.base.BaseBean;

/**
 * 登录用户
 */
public class UserBean extends BaseBean {

	public String id;
	public String name;
	public String avatar;
	public String access_token;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAccessToken() {
		return access_token;
	}
}
