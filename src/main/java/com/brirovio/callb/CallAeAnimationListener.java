package com.brirovio.callb;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs one call action when an animation ends: 1 answers, 2 rejects, 3 ends, 4 hides the views.
 * Other values do nothing.
 */
final class CallAeAnimationListener implements Animation.AnimationListener {
	
	int action;
	boolean finished;
	final CallAeView view;
	
	public CallAeAnimationListener(CallAeView view, int action) {
		this.view = view;
		this.action = action;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// finished makes the action run once, even when one shared animation ends on several
		// views.
		if(!finished) {
			finished = true;
			if(action == 1) {
				view.callState.onAnswer(true);
				view.slideLeft.setVisibility(View.GONE);
			}else if(action == 2) {
				view.callState.onReject(true);
				view.slideRight.setVisibility(View.GONE);
			}else if(action == 3) {
				view.callState.onClose();
			}else if(action == 4) {
				view.hideViews();
				view.optionE.startAnimation(view.finishAnim);
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
