/*
 * Turns the end of a call-screen animation into the follow-up chosen by step. Step 1 reports the
 * answer as finished and hides the accept slider, and step 2 does the same for rejection. Step 3
 * reports closing, and step 4 redraws the toggle button from its state and plays its refresh
 * animation. Other step values do nothing.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.Animation;

final class CallAcAnimationListener implements Animation.AnimationListener {
    
    /**
     * Set on the first end callback, so the listener acts at most once even if onAnimationEnd is
     * called again.
     */
    boolean ended;

    int step = 0;

    final CallAcView view;

    public CallAcAnimationListener(CallAcView callView,
            int step) {
        this.view = callView;
        this.step = step;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (ended) {
            return;
        }
        ended = true;
        if (step == 1) {// 接听动画结束
            this.view.callListener.onAnswer(true);
            this.view.acceptSlider.setVisibility(View.GONE);
            return;
        }
        if (step == 2) {// 拒绝动画结束
            this.view.callListener.onReject(true);
            this.view.rejectSlider.setVisibility(View.GONE);
            return;
        }
        if (step == 3) {
            this.view.callListener.onClose();
            return;
        }
        if (step == 4) {
            this.view.updateToggleState();
            this.view.toggleButton.startAnimation(this.view.toggleRefreshAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
