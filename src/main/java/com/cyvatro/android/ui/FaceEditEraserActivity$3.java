package com.cyvatro.android.ui;

import android.view.View;

class FaceEditEraserActivity$3 implements View.OnClickListener {
    final FaceEditEraserActivity activity;

    FaceEditEraserActivity$3(FaceEditEraserActivity faceediteraseractivity) {
        this.activity = faceediteraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.previousStep();
    }
}
