package com.cyvatro.android.ui;

import android.view.View;

class LoginActivity$1 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$1(final LoginActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View v) {
        this.this$0.loginWechat();
    }
}
