/*
 * Receives authorization callbacks for a social platform on behalf of a ReplyActivity and logs
 * start, error and completion under the owner's log tag. Only a completed authorization reaches
 * the activity; cancellation does nothing.
 */
package com.belvarel;

import android.os.Bundle;

import com.sky.manhua.util.AppLog;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class AuthListener implements SocializeListeners.UMAuthListener {
    
    final ReplyActivity owner;

    AuthListener(ReplyActivity owner){
        this.owner = owner;
    }

    @Override
    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        AppLog.i(owner.TAG, "doAuth.UMAuthListener.onStart == " + platform.name());
    }

    @Override
    public void onError(SocializeException error, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        AppLog.i(owner.TAG, "doAuth.UMAuthListener.onError == " + platform.name());
    }

    @Override
    public void onComplete(Bundle values, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        AppLog.i(owner.TAG, "doAuth.UMAuthListener.onComplete == " + platform.name());
        // The owner gets the platform that finished authorizing; errors and cancellation never
        // reach this call.
        owner.onAuthorized(platform);
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        
    }

}
