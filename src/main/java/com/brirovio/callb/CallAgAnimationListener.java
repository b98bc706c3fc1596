/*
 * Connects the end of a CallAgView animation to callActionListener or to the speaker button
 * redraw, reading the view's fields only at that moment. Unlike the slider variants, it changes no
 * visibility, and codes outside 1 to 4 do nothing.
 */
package com.brirovio.callb;

import android.view.animation.Animation;

/**
 * Runs one call action when an animation ends: 1 answers, 2 rejects, 3 ends, 4 redraws and reshows
 * the speaker toggle.
 */
final class CallAgAnimationListener implements Animation.AnimationListener {
	
	int action;
	/**
	 * Latches after the first end callback, so one instance acts at most once.
	 */
	boolean finished;
	final CallAgView view;
	
	public CallAgAnimationListener(CallAgView view, int action) {
		this.view = view;
		this.action = action;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		if(!finished) {
			finished = true;
			if(action == 1) {
				view.callActionListener.onAnswer(true);
			}else if(action == 2) {
				view.callActionListener.onReject(true);
			}else if(action == 3) {
				view.callActionListener.onClose();
			}else if(action == 4) {
				view.refreshSpeakerButton();
				view.speakerButton.startAnimation(view.speakerShowAnim);
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
