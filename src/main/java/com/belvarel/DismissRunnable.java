package com.belvarel;

class DismissRunnable implements Runnable {
    final ReplyActivity owner;
    DismissRunnable(ReplyActivity this$0){
        owner = this$0;
    }
    @Override
    public void run() {
        if (((ReplyActivity) owner).dialog != null && ((ReplyActivity) owner).dialog.isShowing()) {
            ((ReplyActivity) owner).dialog.dismiss();
        }
        
    }
}
