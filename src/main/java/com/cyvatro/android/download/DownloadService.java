package com.cyvatro.android.download;

import android.content.Context;

/**
 * 持有应用唯一的下载管理器
 */
public class DownloadService {

	private static DownloadManager sDownloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadManager(context.getApplicationContext());
		}
		return sDownloadManager;
	}
}
