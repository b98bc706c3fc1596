/*
 * Links the end of a CallAfView animation to the call callbacks or to the toggle redraw. The click
 * and touch listeners create one instance per gesture with the action code they need, and the
 * view's fields are read only when the animation ends.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs one call action when an animation ends: 1 answers, 2 rejects, 3 ends, 4 redraws and
 * reshows the toggle. Other values do nothing.
 */
final class CallAfAnimationListener implements Animation.AnimationListener {
	
	int action;
	/**
	 * Latches on the first end callback, so one instance acts at most once even if its animation
	 * finishes again.
	 */
	boolean finished;
	final CallAfView view;
	
	public CallAfAnimationListener(CallAfView view, int action) {
		this.view = view;
		this.action = action;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		if(!finished) {
			finished = true;
			if(action == 1) {
				view.callListener.onAnswer(true);
				view.acceptSlider.setVisibility(View.GONE);
			}else if(action == 2) {
				view.callListener.onReject(true);
				view.rejectSlider.setVisibility(View.GONE);
			}else if(action == 3) {
				view.callListener.onClose();
			}else if(action == 4) {
				view.refreshToggleButton();
				view.toggleButton.startAnimation(view.toggleShowAnim);
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
