package com.cyvatro.android.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belsavio.expression.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

    class UserCenterActivityUserCenterAdapterClosure7 extends AsyncTask<Object, Object, GifDrawable> {
        final UserCenterActivity.UserCenterAdapter adapter;
        final String patch;
        final String url;

        UserCenterActivityUserCenterAdapterClosure7(final UserCenterActivity.UserCenterAdapter adapter, final String patch, final String url) {
            this.adapter = adapter;
            this.patch = patch;
            this.url = url;
        }

        @Override
        protected GifDrawable doInBackground(final Object... params) {
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawable(this.patch);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return gifDrawable;
        }

        @Override
        protected void onPostExecute(final GifDrawable result) {
            super.onPostExecute(result);
            final View childView = this.adapter.mListView.findViewWithTag(this.url);
            if (childView != null) {
                final GifImageView gifv_left = (GifImageView)childView.findViewById(R.id.favorites_item_left);
                final GifImageView gifv_mid = (GifImageView)childView.findViewById(R.id.favorites_item_mid);
                final GifImageView gifv_right = (GifImageView)childView.findViewById(R.id.favorites_item_right);
                if (gifv_left != null) {
                    if (result != null) {
                        gifv_left.setImageDrawable(result);
                    }
                    else {
                        gifv_left.setImageDrawable(null);
                    }
                }
                if (gifv_mid != null) {
                    if (result != null) {
                        gifv_mid.setImageDrawable(result);
                    }
                    else {
                        gifv_mid.setImageDrawable(null);
                    }
                }
                if (gifv_right != null) {
                    if (result != null) {
                        gifv_right.setImageDrawable(result);
                    }
                    else {
                        gifv_right.setImageDrawable(null);
                    }
                }
            }
        }
    }
