/*
 * Finishes the action popup's show animation by setting its title strip to translucent black and
 * fading that in, once per show() as guarded by the ended flag.
 */
package com.brirovio.callb;

import android.view.animation.Animation;

final class PopupAnimListener implements Animation.AnimationListener {
	final ActionPopup owner;

	PopupAnimListener(ActionPopup actionPopup) {
		owner = actionPopup;
	}

	public final void onAnimationEnd(Animation animation) {
		if (!owner.ended) {
			owner.ended = true;
			owner.titleView.setBackgroundColor(0x88000000);
			owner.titleView.startAnimation(owner.titleFadeAnim);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
