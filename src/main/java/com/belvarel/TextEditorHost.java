/*
 * Base activity that each DraggableTextView reports taps to by tag, and through which it starts
 * the edit screen.
 */
package com.belvarel;

import com.cyvatro.android.base.BaseActivity;

public abstract class TextEditorHost extends BaseActivity
{
    public abstract void onTextEdited(String callbackTag);
}
