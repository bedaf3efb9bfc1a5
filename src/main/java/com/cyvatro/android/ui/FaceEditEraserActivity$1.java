package com.cyvatro.android.ui;

import android.view.View;

class FaceEditEraserActivity$1 implements View.OnClickListener {
    final FaceEditEraserActivity activity;

    FaceEditEraserActivity$1(FaceEditEraserActivity faceediteraseractivity) {
        this.activity = faceediteraseractivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
