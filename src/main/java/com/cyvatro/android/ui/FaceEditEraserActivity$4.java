package com.cyvatro.android.ui;

import android.view.View;

class FaceEditEraserActivity$4 implements View.OnClickListener {
    final FaceEditEraserActivity activity;

    FaceEditEraserActivity$4(FaceEditEraserActivity faceediteraseractivity) {
        this.activity = faceediteraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.nextStep();
    }
}
