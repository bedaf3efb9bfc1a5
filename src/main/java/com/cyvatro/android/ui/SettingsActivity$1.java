package com.cyvatro.android.ui;

import com.cyvatro.android.views.LogoutDialog;

class SettingsActivity$1 implements LogoutDialog.onClickListener {
    final SettingsActivity this$0;

    SettingsActivity$1(final SettingsActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void postiveClick() {
        this.this$0.logout();
    }
}
