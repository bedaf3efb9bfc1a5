package com.ixtedex;

import com.baozoumanhua.android.base.BaseActivity;

public abstract class MakerInterfaceActivity extends BaseActivity{
	public  abstract void callbackLockImage(String tag);
}
