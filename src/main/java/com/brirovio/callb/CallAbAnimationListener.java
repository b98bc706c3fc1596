/*
 * Runs the follow-up step when a CallAbView animation ends. Action 1 reports a finished answer and
 * hides answerHint, 2 reports a finished rejection and hides rejectHint, 3 closes, and 4 redraws
 * the toggle button and fades it back in.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.Animation;

final class CallAbAnimationListener implements Animation.AnimationListener
{
    int action;
    boolean finished;
    final CallAbView view;
    
    public CallAbAnimationListener(final CallAbView view, final int action) {
        this.view = view;
        this.action = action;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // One-shot, because a shared animation such as buttonsHideAnimation can end on several
        // views that all carry this same listener.
        if (!this.finished) {
            this.finished = true;
            if (this.action == 1) {
                this.view.callListener.onAnswer(true);
                this.view.answerHint.setVisibility(View.GONE);
            }
            else if (this.action == 2) {
                this.view.callListener.onReject(true);
                this.view.rejectHint.setVisibility(View.GONE);
            }
            else if (this.action == 3) {
                this.view.callListener.onClose();
            }
            else if (this.action == 4) {
                this.view.refreshToggleButton();
                this.view.toggleButton.startAnimation(this.view.toggleShowAnimation);
            }
        }
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
