/*
 * Maps the end of a call-screen animation to the follow-up chosen by step. Step 1 finishes the
 * answer and hides the accept slider, and step 2 finishes the rejection and hides the reject
 * slider. Step 3 reports closing, and step 4 refreshes the toggle button and plays its refresh
 * animation. Other step values do nothing.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.Animation;

final class CallAdAnimationListener implements Animation.AnimationListener {
    
    /**
     * Set on the first end callback, so repeated onAnimationEnd calls do nothing.
     */
    boolean ended;

    int step = 0;

    final CallAdView view;

    public CallAdAnimationListener(CallAdView callView,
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
            view.callListener.onAnswer(true);
            view.acceptSlider.setVisibility(View.GONE);
            return;
        }
        if (step == 2) {// 拒绝动画结束
            view.callListener.onReject(true);
            view.rejectSlider.setVisibility(View.GONE);
            return;
        }
        if (step == 3) {
            view.callListener.onClose();
            return;
        }
        if (step == 4) {
            view.updateToggleState();
            view.toggleButton.startAnimation(view.toggleRefreshAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
