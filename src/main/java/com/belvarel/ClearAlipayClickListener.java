/*
 * Dialog button handler that stops the owner's location client, resets the location label to a
 * string resource, zeroes both stored coordinates, clears the address and dismisses the dialog.
 */
package com.belvarel;

import android.content.DialogInterface;

import com.belsavio.expression.R;

class ClearAlipayClickListener implements DialogInterface.OnClickListener {

    final ReplyActivity owner;

    ClearAlipayClickListener(ReplyActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.locationClient.stop();
        owner.locationText.setText(owner.getString(R.string.umeng_socialize_text_alipay_key));
        owner.coordinates[0] = 0;
        owner.coordinates[1] = 0;
        owner.address = "";
        dialog.dismiss();
    }

}
