/*
 * Moves the activity's pager after the image at position has been removed. It goes to the previous
 * page when one exists, otherwise to the same index while pages remain, and otherwise shows a
 * toast.
 */
package com.cyvatro.android.ui;

import android.widget.Toast;

class FaceShareAfterRemoveRunnable implements Runnable {
    final FaceShareActivity activity;
    final int position;

    FaceShareAfterRemoveRunnable(FaceShareActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void run() {
        // For example, removing position 3 selects page 2. Removing position 0 with pages left
        // keeps index 0, which now holds the next image.
        if (this.position - 1 >= 0) {
            this.activity.mImagePager.setCurrentItem(this.position - 1);
        } else if (this.position < this.activity.mAllViews.size()) {
            this.activity.mImagePager.setCurrentItem(this.position);
            // the pager already stands at this position: select its new page by hand
            this.activity.mPagerListener.onPageSelected(this.position);
        } else {
            Toast.makeText(this.activity, "没有可展示的图片了", Toast.LENGTH_SHORT).show();
        }
    }
}
