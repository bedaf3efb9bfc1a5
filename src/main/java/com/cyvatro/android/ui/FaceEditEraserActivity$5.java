package com.cyvatro.android.ui;

import android.view.View;

class FaceEditEraserActivity$5 implements View.OnClickListener {
    final FaceEditEraserActivity activity;

    FaceEditEraserActivity$5(FaceEditEraserActivity faceediteraseractivity) {
        this.activity = faceediteraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.setERASE(true);
        activity.checkMode();
    }
}
