/*
 * Records a publish event by writing its type, result and tags to the info log.
 */
package com.sky.manhua.util;

/**
 * 统计事件：作品发布（类型、结果、标签）。统计服务不在本程序中，事件记入日志。
 */
public class ZhugeAUtils {
	public static void onPublish(String type, String result, String tags) {
		AppLog.i("ZhugeAUtils", "publish type=" + type + " result=" + result + " tags=" + tags);
	}
}
