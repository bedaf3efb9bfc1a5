/*
 * Builds file paths under the works folder on external storage, and creates that folder on each
 * lookup.
 */
package com.sky.manhua.maker.tools;

import android.os.Environment;

import java.io.File;

/**
 * 制作器作品的保存位置。
 */
public class FileUtil {

	/** 作品目录（外部存储上，不存在时建好） */
	public static String getWorkSaveDire() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Expression/works");
		// This runs on every lookup, so an existing folder is simply left as it is.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getWorkSavePath(String fileName) {
		return getWorkSaveDire() + File.separator + fileName;
	}
}
