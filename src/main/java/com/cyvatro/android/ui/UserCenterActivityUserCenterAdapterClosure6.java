package com.cyvatro.android.ui;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

    class UserCenterActivityUserCenterAdapterClosure6 extends RequestCallBack<File> {
        final UserCenterActivity.UserCenterAdapter adapter;
        final File file;
        final String url;

        UserCenterActivityUserCenterAdapterClosure6(final UserCenterActivity.UserCenterAdapter adapter, final File file, final String url) {
            this.adapter = adapter;
            this.file = file;
            this.url = url;
        }

        @Override
        public void onFailure(final HttpException error, final String msg) {
        }

        @Override
        public void onLoading(final long total, final long current, final boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(final ResponseInfo<File> responseInfo) {
            this.adapter.loadGifFromPath(this.file.getAbsolutePath(), this.url);
        }
    }
