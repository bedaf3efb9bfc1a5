/*
 * Declares the nested listener through which a work upload reports its progress and its final
 * result.
 */
package com.sky.manhua.maker.task;

import java.util.ArrayList;

/**
 * 制作器任务的回调。
 */
public interface MakerTaskListener {

	/** 作品上传：进度（百分比）与结果（作品 id、图片地址；失败为 null） */
	interface uploadWorkListener {
		void onProgressUpdate(int persent);

		void onFinish(ArrayList<String> result);
	}
}
