/*
 * Read-only upload credential made of a file name, a token and a resulting url. The fields have no
 * setters, so they stay null unless filled by reflection, such as a JSON decoder.
 */
package com.cyvatro.android.modle;

/**
 * 七牛上传凭证：文件名、凭证和上传后的地址
 */
public class TokenBean {

	private String file_name;
	private String file_uptoken;
	private String url;

	public String getFile_name() {
		return file_name;
	}

	public String getFile_uptoken() {
		return file_uptoken;
	}

	public String getUrl() {
		return url;
	}
}
