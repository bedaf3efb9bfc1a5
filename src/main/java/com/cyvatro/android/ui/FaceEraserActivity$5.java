package com.cyvatro.android.ui;

import android.view.View;

class FaceEraserActivity$5 implements View.OnClickListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$5(FaceEraserActivity faceeraseractivity) {
        this.activity = faceeraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.setERASE(true);
        activity.checkMode();
    }
}
