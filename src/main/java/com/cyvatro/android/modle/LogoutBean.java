/*
 * Holds the result string of a logout reply, which stays empty until it is set.
 */
package com.cyvatro.android.modle;

/**
 * 退出登录的结果
 */
public class LogoutBean {

	private String result = "";

	public String getResult() {
		return result;
	}
}
