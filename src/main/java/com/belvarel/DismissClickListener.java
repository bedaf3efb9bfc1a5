/*
 * Dialog button handler that only dismisses the dialog; the stored owner reference is never read.
 */
package com.belvarel;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener{
    
    final ReplyActivity owner;
    
    DismissClickListener(ReplyActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
