/*
 * Tracks soft keyboard visibility on each global layout by comparing the visible window frame with
 * the root view height. When the keyboard is gone, it commits the pending tag text and moves focus
 * to the owner's focus holder.
 */
package com.belvarel;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ReplyActivity owner;

    private final View anchorView;

    KeyboardLayoutListener(ReplyActivity owner, View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        anchorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = anchorView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        // A gap over 15% of the root height counts as a shown keyboard; with a root of 2000 px and
        // a visible bottom of 1200 the gap is 800, which is above 300.
        if (keypadHeight > screenHeight * 0.15) {
            owner.keyboardHidden = false;
        } else {
            String atContent = owner.tagInput.getText().toString().trim();
            // Keeps at most 16 characters, the same limit SearchEditorListener applies.
            atContent = atContent.substring(0, Math.min(atContent.length(), 16));
            owner.addAlltipsAndRecord(atContent);
            owner.keyboardHidden = true;
            if (owner.tagInput != null) {
                owner.tagInput.clearFocus();
            }
            if (owner.contentEdit != null) {
                owner.contentEdit.clearFocus();
            }
            if (owner.focusHolder != null) {
                owner.focusHolder.requestFocus();
            }

        }
    }

}
