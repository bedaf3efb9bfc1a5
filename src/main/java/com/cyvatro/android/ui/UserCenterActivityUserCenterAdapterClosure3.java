package com.cyvatro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belsavio.expression.R;

    class UserCenterActivityUserCenterAdapterClosure3 implements View.OnClickListener {
        final UserCenterActivity.UserCenterAdapter adapter;
        final int position;

        UserCenterActivityUserCenterAdapterClosure3(final UserCenterActivity.UserCenterAdapter adapter, final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("item_detail_data", this.adapter.bean.getImages());
            bundle.putInt("item_detail_position", (this.position - 1) * 3);
            if (this.adapter.dataType == 1) {
                bundle.putBoolean("from_my_image", true);
            }
            intent.putExtras(bundle);
            intent.setClass(this.adapter.act, FaceShareActivity.class);
            this.adapter.act.startActivity(intent);
            this.adapter.act.overridePendingTransition(R.anim.activity_enter_from_bottom, 0);
        }
    }
