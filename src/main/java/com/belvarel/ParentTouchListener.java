/*
 * Lets the content editor scroll itself once it has more than three lines by asking its parent not
 * to intercept the touch; returning false keeps normal touch handling.
 */
package com.belvarel;

import android.view.MotionEvent;
import android.view.View;

import com.belsavio.expression.R;

class ParentTouchListener implements View.OnTouchListener {

    final ReplyActivity owner;

    ParentTouchListener(ReplyActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.at_edit && owner.contentEdit.getLineCount() > 3) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

}
