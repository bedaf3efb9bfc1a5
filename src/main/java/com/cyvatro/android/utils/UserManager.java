/*
 * Keeps the logged-in user's name, id, access token and avatar in private shared preferences and
 * rebuilds a user from them. A stored id is what counts as logged in: without it loadUser returns
 * null, and isUserLogin tests exactly that.
 */
package com.cyvatro.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyvatro.android.modle.UserBean;

/**
 * 保存登录用户
 */
public class UserManager {

	private final SharedPreferences mPreferences;

	private UserManager(Context context) {
		// The application context is used, so an instance does not keep an activity alive.
		mPreferences = context.getApplicationContext().getSharedPreferences("emoj_key", Activity.MODE_PRIVATE);
	}

	public static UserManager getInstance(Context context) {
		// Each call makes a new wrapper, but every instance reads the same preferences file, so
		// nothing is lost between them.
		return new UserManager(context);
	}

	public void saveUser(UserBean user) {
		// commit finishes the write before it returns, so a following loadUser sees these values.
		mPreferences.edit()
				.putString("emoj_name", user.name)
				.putString("emoj_user_id", user.id)
				.putString("emoj_accessToken", user.access_token)
				.putString("emoj_avatar", user.avatar)
				.commit();
	}

	/** 未登录时返回 null */
	public UserBean loadUser() {
		String id = mPreferences.getString("emoj_user_id", null);
		if (id == null) {
			return null;
		}
		UserBean user = new UserBean();
		user.id = id;
		user.name = mPreferences.getString("emoj_name", null);
		user.access_token = mPreferences.getString("emoj_accessToken", null);
		user.avatar = mPreferences.getString("emoj_avatar", null);
		return user;
	}

	public boolean isUserLogin() {
		return loadUser() != null;
	}
}
