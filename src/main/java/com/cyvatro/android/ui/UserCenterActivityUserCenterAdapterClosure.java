package com.cyvatro.android.ui;

import android.view.View;

    class UserCenterActivityUserCenterAdapterClosure implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;

        UserCenterActivityUserCenterAdapterClosure(final UserCenterActivity.UserCenterAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(final View v) {
            if (this.adapter.dataType != 0) {
                this.adapter.tabHolder.favTabIndictor.setVisibility(0);
                this.adapter.tabHolder.madeTabIndictor.setVisibility(4);
                this.adapter.act.getFavoritesData();
            }
        }
    }
