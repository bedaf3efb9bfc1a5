/*
 * Host activities implement callbackLockImage to lock layers when another is touched.
 */
package com.cyvatro.android.ui;

import com.cyvatro.android.base.BaseActivity;

/**
 * 根据锁定图层 锁定相关图层不被拖动
 *
 */
public abstract class MakerInterfaceActivity extends BaseActivity {

	public abstract void callbackLockImage(String lockType);
}
