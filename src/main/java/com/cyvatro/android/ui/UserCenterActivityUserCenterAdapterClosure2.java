package com.cyvatro.android.ui;

import android.view.View;

    class UserCenterActivityUserCenterAdapterClosure2 implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;

        UserCenterActivityUserCenterAdapterClosure2(final UserCenterActivity.UserCenterAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(final View v) {
            if (this.adapter.dataType != 1) {
                this.adapter.tabHolder.favTabIndictor.setVisibility(4);
                this.adapter.tabHolder.madeTabIndictor.setVisibility(0);
                this.adapter.act.getMyImagesData();
            }
        }
    }
