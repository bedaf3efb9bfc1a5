package com.belvarel;

import com.baozoumanhua.android.base.BaseActivity;

public abstract class TextEditorHost extends BaseActivity
{
    public abstract void onTextEdited(String callbackTag);
}
