/*
 * Holds one upload's cancel flag. It is volatile so that a cancel made on one thread is seen by
 * other threads.
 */
package com.sky.manhua.maker.task;

/**
 * 一次作品上传的状态：取消后不再上报结果。
 */
public class Upload {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
