package com.cyvatro.android.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyvatro.android.utils.log.MLog;

import jp.co.cyberagent.android.gpuimage.LorroNoPhotoFace;

class LocalImageActivity$8 implements View.OnTouchListener {
    final LocalImageActivity this$0;

    LocalImageActivity$8(final LocalImageActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (this.this$0.mFilter instanceof LorroNoPhotoFace) {
            final LorroNoPhotoFace filter = (LorroNoPhotoFace) this.this$0.mFilter;
            switch (event.getAction() & 0xFF) {
                case 5: {
                    this.this$0.mode = 2;
                    MLog.d("action pointer down ");
                    this.this$0.oldDist = this.this$0.spacing(event);
                    this.this$0.oldRotation = this.this$0.rotation(event);
                    this.this$0.midPoint(this.this$0.mid, event);
                    break;
                }
                case 6: {
                    MLog.d("action pointer up ");
                    this.this$0.oldDist = 1.0;
                    this.this$0.oldRotation = 0.0f;
                    this.this$0.mode = 0;
                    break;
                }
                case 0: {
                    this.this$0.mode = 1;
                    MLog.d("action down ");
                    this.this$0.x_down = event.getX();
                    this.this$0.y_down = event.getY();
                    break;
                }
                case 1: {
                    MLog.d("action up ");
                    this.this$0.l_x = 0.0f;
                    this.this$0.l_y = 0.0f;
                    break;
                }
                case 2: {
                    MLog.d("action move ");
                    if (this.this$0.mode == 2) {
                        final float rotation = this.this$0.rotation(event) - this.this$0.oldRotation;
                        final double scale = this.this$0.spacing(event) / this.this$0.oldDist;
                        filter.rotate(rotation, 0.0f, 0.0f, 1.0f);
                        filter.scale((float) scale, (float) scale, 1.0f);
                        this.this$0.mGPUImageView.requestRender();
                        this.this$0.oldRotation = this.this$0.rotation(event);
                        this.this$0.oldDist = this.this$0.spacing(event);
                        Log.i("mzw", "the scale value == " + String.valueOf(scale));
                        Log.i("mzw", "the rotate value == " + String.valueOf(rotation));
                        break;
                    }
                    if (this.this$0.mode == 1) {
                        Log.i("mzw", "the translate x value == " + String.valueOf(event.getX() - this.this$0.x_down) + " || y value == " + String.valueOf(event.getY() - this.this$0.y_down));
                        filter.translate((event.getX() - this.this$0.x_down - this.this$0.l_x) / this.this$0.mWidth, -(event.getY() - this.this$0.y_down - this.this$0.l_y) / this.this$0.mWidth, 0.0f);
                        this.this$0.l_x = event.getX() - this.this$0.x_down;
                        this.this$0.l_y = event.getY() - this.this$0.y_down;
                        this.this$0.mGPUImageView.requestRender();
                        break;
                    }
                    break;
                }
            }
        }
        return true;
    }
}
