/*
 * Favorite button handler that toggles on the current image's favorited flag: it calls
 * deleteFavorite when the flag is set and addFavorite otherwise. Clicks arrive through
 * ProtectClickListener's click method.
 */
package com.cyvatro.android.ui;

import android.view.View;

import com.cyvatro.android.utils.ProtectClickListener;

class FaceShareFavoriteClickListener extends ProtectClickListener {
    final FaceShareActivity activity;

    FaceShareFavoriteClickListener(FaceShareActivity activity) {
        super();
        this.activity = activity;
    }

    public void click(View v) {
        if (this.activity.mDetailData.isFavorited()) {
            this.activity.deleteFavorite();
        } else {
            this.activity.addFavorite();
        }
    }
}
