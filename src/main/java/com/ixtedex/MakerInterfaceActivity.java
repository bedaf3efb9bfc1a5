/*
 * Base activity that a DragScaleTextView notifies on each tap through callbackLockImage, passing
 * its type tag.
 */
package com.ixtedex;

import com.cyvatro.android.base.BaseActivity;

public abstract class MakerInterfaceActivity extends BaseActivity{
	public  abstract void callbackLockImage(String tag);
}
