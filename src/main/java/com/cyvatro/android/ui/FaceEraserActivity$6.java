package com.cyvatro.android.ui;

import android.view.View;

class FaceEraserActivity$6 implements View.OnClickListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$6(FaceEraserActivity faceeraseractivity) {
        this.activity = faceeraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.setERASE(false);
        activity.checkMode();
    }
}
