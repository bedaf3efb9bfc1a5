/*
 * List of upload credentials whose getter replaces a null list with a stored empty one, so it
 * never returns null.
 */
package com.cyvatro.android.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * 七牛上传凭证列表
 */
public class TokenListBean {

	private List<TokenBean> tokens = new ArrayList<TokenBean>();

	public List<TokenBean> getTokens() {
		if (tokens == null) {
			tokens = new ArrayList<TokenBean>();
		}
		return tokens;
	}
}
