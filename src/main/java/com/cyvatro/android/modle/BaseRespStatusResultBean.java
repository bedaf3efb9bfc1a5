/*
 * Holds only the status code of a server reply; callers compare it with 1000.
 */
package com.cyvatro.android.modle;

/**
 * 只带状态码的返回结果，1000 表示成功
 */
public class BaseRespStatusResultBean {

	private int status;

	public int getStatus() {
		return status;
	}
}
