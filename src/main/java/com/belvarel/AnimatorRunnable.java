/*
 * Starts the given animator and, once the owner's tag list holds 12 or more entries, hides the tag
 * input, moves focus to the focus holder and hides the soft keyboard.
 */
package com.belvarel;

import android.animation.ObjectAnimator;
import android.view.View;

import com.sky.manhua.tool.Common;

class AnimatorRunnable implements Runnable {
    
    final ReplyActivity owner;
    private final ObjectAnimator animator;
    
    AnimatorRunnable(ReplyActivity owner, ObjectAnimator animator){
        this.owner = owner;
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
        if (owner.tagList.size() >= 12) {
            owner.tagInput.setVisibility(View.GONE);
            owner.focusHolder.requestFocus();
            Common.hideSoftInput(owner.focusHolder, owner);
        }
    }

}
