/*
 * Dismisses the owner's dialog only when one exists and is showing, so running it twice does no
 * harm.
 */
package com.belvarel;

class DismissRunnable implements Runnable {
    final ReplyActivity owner;
    DismissRunnable(ReplyActivity owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        
    }
}
