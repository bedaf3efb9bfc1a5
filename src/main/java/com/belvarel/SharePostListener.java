/*
 * Reacts to a share post. At start and on completion it calls closeTomast on the shared
 * UmengSocializeTask instance, then shows a success toast only when the result code equals
 * CODE_SUCCESS and a failure toast otherwise.
 */
package com.belvarel;

import com.sky.manhua.task.UmengSocializeTask;
import com.sky.manhua.tool.Common;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener{
    
    final ReplyActivity owner;
    
    SharePostListener(ReplyActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void onStart() {
        UmengSocializeTask.getInstance(owner).closeTomast();
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        UmengSocializeTask.getInstance(owner).closeTomast();
        if (eCode == UmengSocializeTask.CODE_SUCCESS) {
            Common.showToast("分享成功");
        } else {
            Common.showToast("分享失败");
        }
    }

}
