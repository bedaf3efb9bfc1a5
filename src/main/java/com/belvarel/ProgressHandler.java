/*
 * Applies progress values to the owner's progress bar; only messages whose what is 200 are used,
 * and their obj must be an Integer.
 */
package com.belvarel;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ReplyActivity owner;
    ProgressHandler(ReplyActivity owner){
        this.owner = owner;
    }
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 200) {
			owner.progressBar.setProgress((Integer) msg.obj);
		}
	}

}
