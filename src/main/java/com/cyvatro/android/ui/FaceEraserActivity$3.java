package com.cyvatro.android.ui;

import android.view.View;

class FaceEraserActivity$3 implements View.OnClickListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$3(FaceEraserActivity faceeraseractivity) {
        this.activity = faceeraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.previousStep();
    }
}
