/*
 * Commits the tag being typed when the done action or an Enter key-down arrives: the trimmed
 * input, cut to 16 characters, goes to addAlltipsAndRecord, and the keyboard is hidden once 12 or
 * more tags exist.
 */
package com.belvarel;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sky.manhua.tool.Common;
import com.sky.manhua.util.AppLog;

class SearchEditorListener implements TextView.OnEditorActionListener {

    final ReplyActivity owner;

    SearchEditorListener(ReplyActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        AppLog.e(owner.TAG, actionId + "::::" + event);
        // A null event gives action 0, which equals ACTION_DOWN, so IME calls without a key event
        // pass the first check.
        int action = event != null ? event.getAction() : 0;
        if (action == KeyEvent.ACTION_DOWN
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (actionId == EditorInfo.IME_ACTION_DONE
            // press enter
            ||
            event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (!TextUtils.isEmpty(owner.tagInput.getText().toString().trim())) {
                    String atContent = owner.tagInput.getText().toString().trim();
                    atContent = atContent.substring(0, Math.min(atContent.length(), 16));
                    owner.addAlltipsAndRecord(atContent);
                }
                if (owner.tagList.size() >= 12) {
                    Common.hideSoftInput(owner.tagInput, owner);
                }
            }
        }
        // Returning true consumes every editor action, so the default IME handling never runs.
        return true;
    }

}
