/*
 * Finishes the owning activity whenever the dialog it is attached to is dismissed, whatever caused
 * the dismissal.
 */
package com.belvarel;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener{
    
    final ReplyActivity owner;
    
    FinishOnDismissListener(ReplyActivity owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.finish();
    }

}
