/*
 * Displays a bitmap as a rounded rectangle like its parent and darkens its edges with an
 * elliptical radial gradient drawn over the bitmap. The gradient is rebuilt on each bounds change,
 * after the parent has set targetRect and the bitmap shader's matrix.
 */
package com.lantemex.display;

import android.graphics.Bitmap;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class VignetteDisplayer extends RoundedBitmapDisplayer {

    public VignetteDisplayer(int cornerRadius, int margin) {
        super(cornerRadius,margin);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new VignetteDrawable(bitmap, cornerRadius, margin));
    }

    protected static class VignetteDrawable extends RoundedDrawable {

        VignetteDrawable(Bitmap bitmap, int cornerRadius, int margin) {
          super(bitmap, cornerRadius, margin);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The parent call must come first, because it fills targetRect, from which the
            // gradient's centre and radius are taken.
            super.onBoundsChange(bounds);
            // The gradient stays clear out to 70% of its radius and then fades to semi-transparent
            // black at the edge. The centre's y is divided by 0.7 because the local matrix below
            // scales y by 0.7, which puts the centre back on targetRect's centre.
            RadialGradient vignette = new RadialGradient(targetRect.centerX(), targetRect.centerY() * 1.0f / 0.7f, targetRect.centerX() * 1.3f, new int[] {
                    0, 0, 0x7f000000 }, new float[] { 0.0f, 0.7f, 1.0f }, Shader.TileMode.CLAMP);

            Matrix oval = new Matrix();
            oval.setScale(1.0f, 0.7f);
            vignette.setLocalMatrix(oval);

            // SRC_OVER draws the gradient on top of the bitmap shader, and this composed shader
            // replaces the parent's plain one on the shared paint.
            paint.setShader(new ComposeShader(shader, vignette, PorterDuff.Mode.SRC_OVER));
        }
    }
}
