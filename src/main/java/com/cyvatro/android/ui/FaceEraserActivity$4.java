package com.cyvatro.android.ui;

import android.view.View;

class FaceEraserActivity$4 implements View.OnClickListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$4(FaceEraserActivity faceeraseractivity) {
        this.activity = faceeraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.nextStep();
    }
}
