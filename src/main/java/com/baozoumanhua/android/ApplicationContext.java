package com.baozoumanhua.android;

import android.content.Context;
import android.content.res.Resources;

import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.utils.UserManager;
import com.sky.manhua.tool.Common;

/**
 * 制作器页面共用的全局状态：屏幕宽度与登录用户（本程序的 UserManager 所存的用户）。
 */
public class ApplicationContext {
	public static int dWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static UserBean user;

	/**
	 * 读取登录用户；未登录时返回 null，needLogin 时提示先登录。
	 */
	public static UserBean getUser(boolean needLogin, Context context) {
		user = UserManager.getInstance(context).loadUser();
		if (user == null && needLogin) {
			Common.showToast("请先登录");
		}
		return user;
	}
}
