package com.cyvatro.android.ui;

import android.view.View;

class FaceEditEraserActivity$6 implements View.OnClickListener {
    final FaceEditEraserActivity activity;

    FaceEditEraserActivity$6(FaceEditEraserActivity faceediteraseractivity) {
        this.activity = faceediteraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.eraserView.setERASE(false);
        activity.checkMode();
    }
}
