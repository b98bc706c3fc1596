/*
 * Reacts to the list popup's show animation. At the start it clears the background dim, and once
 * the animation ends it applies a translucent black dim and fades it in, only once per show()
 * because of the ended flag.
 */
package com.brirovio.callb;

import android.view.animation.Animation;

final class ListAnimListener implements Animation.AnimationListener {
	final ListPopup owner;

	ListAnimListener(ListPopup listPopup) {
		owner = listPopup;
	}

	public final void onAnimationEnd(Animation animation) {
		if (!owner.ended) {
			owner.ended = true;
			owner.backgroundView.setBackgroundColor(0x88000000);
			owner.backgroundView.startAnimation(owner.titleFadeAnim);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		owner.backgroundView.setBackgroundColor(0);
	}
}
