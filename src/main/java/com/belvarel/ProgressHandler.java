package com.belvarel;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ReplyActivity owner;
    ProgressHandler(ReplyActivity this$0){
        owner = this$0;
    }
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 200) {
			((ReplyActivity) owner).progressBar.setProgress((Integer) msg.obj);
		}
	}

}
