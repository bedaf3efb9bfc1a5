package com.cyvatro.android.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.d;
import com.b.a.b.a.e;
import com.b.a.b.c.b_2;
import com.b.a.b.c.c;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.cyvatro.android.anim.ImageFadeInAnim;
import com.cyvatro.android.app.FaceApplication;
import com.belsavio.expression.R;

import java.io.File;

public class BZImageLoader {
    public static void showHttpImage(String imageUrl, ImageView imageView) {

        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(true)
                .a(d.IN_SAMPLE_INT)
                .b(true)
                .c(true)
                .e(false)
                .a(Bitmap.Config.RGB_565)
                .a(new ImageFadeInAnim(300, true, true, false))
                .d();

        FaceApplication.getUVImageLoader().a(imageUrl, imageView, options);

    }

    public static void showRoundUserHttpImage(String imageUrl, ImageView imageView) {

        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(true)
                .a(d.IN_SAMPLE_INT)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new ImageFadeInAnim(1000, true, true, false))
                .a(new c(GeneralTools.dip2px(FaceApplication.getContext(), 100)))
                .d();

        FaceApplication.getUVImageLoader().a(imageUrl, imageView, options);

    }

    public static void showRoundUserHttpImageWithLoader(String imageUrl, ImageView imageView, d_2 loader) {


        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(true)
                .a(d.IN_SAMPLE_INT)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new ImageFadeInAnim(1000, true, true, false))
                .a(new c(GeneralTools.dip2px(FaceApplication.getContext(), 100)))
                .d();

        loader.a(imageUrl, imageView, options);

    }

    public static void showHttpImageWithLoader(String imageUrl, ImageView imageView, d_2 loader) {


        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(true)
                .a(d.IN_SAMPLE_INT)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new b_2(2000, true, true, false))
                .d();

        loader.a(imageUrl, imageView, options);

    }


    public static String getLocalPath(String imageUrl) {
        File file = FaceApplication.getUVImageLoader().e().a(imageUrl);
        String path = file.getAbsolutePath();
        if (path == null)
            return "";
        return path;

    }

    public static void showHttpImage(String imageUrl, ImageView imageView, boolean isAnim) {
        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(d.IN_SAMPLE_INT)
                .a(true)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new b_2(300))
                .d();
        FaceApplication.getUVImageLoader().a(imageUrl, imageView, options);
    }

    public static void showHttpImageNotAnim(String imageUrl, ImageView imageView) {
        c_2 options;
        options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .a(d.IN_SAMPLE_INT)
                .d(R.drawable.default_image_bg)
                .a(true)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .d();
        FaceApplication.getUVImageLoader().a(imageUrl, imageView, options);
    }

    public static void showHttpImage(String imageUrl, ImageView imageView, int placeHolder, int error, int empty) {
        c_2 options;
        options = new c_2.a_2()
                .b(placeHolder)
                .c(error)
                .a(d.IN_SAMPLE_INT)
                .d(empty)
                .a(true)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new b_2(300))
                .d();
        FaceApplication.getUVImageLoader().a(imageUrl, imageView, options);
    }

    public static void showHttpUserImage(String imageUrl, final ImageView imageView, int screenWidth, int hightWidth) {

        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(d.IN_SAMPLE_INT)
                .a(true)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new b_2(300))
                .d();

        e ie = new e(screenWidth, hightWidth);

        FaceApplication.getUVImageLoader().a(imageUrl, ie, options, new com.b.a.b.f.d() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    public static void showHttpImage(String imageUrl, final ImageView imageView, int screenWidth, int hightWidth) {

        c_2 options = new c_2.a_2()
                .b(R.drawable.default_image_bg)
                .c(R.drawable.default_image_bg)
                .d(R.drawable.default_image_bg)
                .a(d.IN_SAMPLE_INT)
                .a(true)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new b_2(300, true, true, true))
                .d();

        e ie = new e(screenWidth, hightWidth);

        FaceApplication.getUVImageLoader().a(imageUrl, ie, options, new com.b.a.b.f.d() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    public static void showHttpImage(String imageUrl, final ImageView imageView, int screenWidth, int hightWidth, int placeHolder, int error, int empty) {

        c_2 options = new c_2.a_2()
                .b(placeHolder)
                .c(error)
                .d(empty)
                .a(d.IN_SAMPLE_INT)
                .a(true)
                .b(true)
                .c(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new b_2(300))
                .d();

        e ie = new e(screenWidth, hightWidth);

        FaceApplication.getUVImageLoader().a(imageUrl, ie, options, new com.b.a.b.f.d() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }
}
