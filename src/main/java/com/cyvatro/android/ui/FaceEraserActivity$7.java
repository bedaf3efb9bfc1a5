package com.cyvatro.android.ui;

import android.widget.SeekBar;

class FaceEraserActivity$7 implements SeekBar.OnSeekBarChangeListener {
    final FaceEraserActivity activity;

    FaceEraserActivity$7(FaceEraserActivity faceeraseractivity)
    {
        this.activity = faceeraseractivity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // eraser size starts at 10
        activity.eraserView.setERASE_SIZE(10 + progress);
    }
}
