package com.cyvatro.android.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

    class UserCenterActivityClosure6 implements Response.ErrorListener {
        final UserCenterActivity activity;

        UserCenterActivityClosure6(final UserCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            this.activity.isMLoading = false;
            this.activity.mRefreshLayout.setRefreshing(false);
            if (this.activity.bean != null && this.activity.bean.getImages().size() == 0) {
                this.activity.noNetLayout.setVisibility(0);
                this.activity.noDataLayout.setVisibility(8);
                this.activity.noLoginLayout.setVisibility(8);
            }
            else {
                Toast.makeText(this.activity, "网络数据获取失败", 0).show();
            }
        }
    }
