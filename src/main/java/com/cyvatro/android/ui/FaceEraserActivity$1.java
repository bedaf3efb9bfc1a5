package com.cyvatro.android.ui;

import android.view.View;

class FaceEraserActivity$1 implements View.OnClickListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$1(FaceEraserActivity faceeraseractivity) {
        this.activity = faceeraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
