/*
 * Dispatches taps on the call screen's buttons by the numeric id assigned to each view. A branch
 * acts only while the tapped button has no attached animation, which ignores taps made
 * mid-animation. It reports the tap to callListener, starts an exit animation and hangs a
 * CallAfAnimationListener on it whose action code finishes the step at the animation's end.
 * Because fadeAnim and hideAnim are shared between buttons, each new listener set on them replaces
 * the one an earlier tap left.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAfClickListener implements View.OnClickListener {
	
	final CallAfView view;
	
	CallAfClickListener(CallAfView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View view) {
		final CallAfView v = this.view;
		switch (view.getId()) {
		case 1001:
			if(v.answerButton.getAnimation() == null) {
				v.callListener.onAnswer(false);
				v.connectReply();
				v.rejectButton.startAnimation(v.fadeAnim);
				// Integer arithmetic: how far the button's left edge lies from the spot that
				// centres it in v. For v 1000 wide and a 200-wide button at left 100, this is 100
				// - 400 = -300, so a +300 translation centres it.
				float left = view.getLeft() - (v.getWidth() - view.getWidth()) / 2;
				TranslateAnimation moveAnim = new TranslateAnimation(0, -left, 0, 0);
				moveAnim.setDuration(200);
				AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
				alphaAnim.setStartOffset(250);
				alphaAnim.setDuration(400);
				AnimationSet anim = new AnimationSet(true);
				anim.addAnimation(moveAnim);
				anim.addAnimation(alphaAnim);
				view.startAnimation(anim);
				// The tap reports onAnswer(false) now; action 1 reports onAnswer(true) after the
				// move and fade complete.
				anim.setAnimationListener(new CallAfAnimationListener(v, 1));
			}
			break;

		case 1002:
			if(v.rejectButton.getAnimation() == null) {
				v.callListener.onReject(false);
				v.answerButton.setVisibility(View.GONE);
				v.answerButton.startAnimation(v.fadeAnim);
				float left = view.getLeft() - (v.getWidth() - view.getWidth()) / 2;
				TranslateAnimation moveAnim = new TranslateAnimation(0, -left, 0, 0);
				moveAnim.setDuration(200);
				AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
				alphaAnim.setStartOffset(250);
				alphaAnim.setDuration(450);
				AnimationSet anim = new AnimationSet(true);
				anim.addAnimation(moveAnim);
				anim.addAnimation(alphaAnim);
				anim.setAnimationListener(new CallAfAnimationListener(v, 2));
				view.startAnimation(anim);
			}
			break;
			
		case 1004:
			if(v.hangUpButton.getAnimation() == null) {
				// Hang-up goes through onReject, and onReject(true) follows when hideAnim ends.
				// Three buttons share hideAnim, but the finished flag makes the listener act only
				// once.
				v.callListener.onReject(false);
				v.hangUpButton.startAnimation(v.hideAnim);
				v.quickButton.startAnimation(v.hideAnim);
				v.toggleButton.startAnimation(v.hideAnim);
				v.hangUpButton.setVisibility(View.GONE);
				v.quickButton.setVisibility(View.GONE);
				v.toggleButton.setVisibility(View.GONE);
				v.hideAnim.setAnimationListener(new CallAfAnimationListener(v, 2));
			}
			break;
			
		case 1005:
			if(v.quickButton.getAnimation() == null) {
				// Nothing is reported at the tap; onClose arrives only from action 3 at the fade's
				// end.
				v.quickButton.startAnimation(v.fadeAnim);
				v.fadeAnim.setAnimationListener(new CallAfAnimationListener(v, 3));
			}
			break;
			
		case 1006:
			if(v.toggleButton.getAnimation() == null) {
				v.toggleButton.startAnimation(v.fadeAnim);
				// After the fade, action 4 redraws the toggle from the flipped toggleOn below and
				// plays toggleShowAnim.
				v.fadeAnim.setAnimationListener(new CallAfAnimationListener(v, 4));
				// flag flips on every accepted tap and is passed on to onSpeaker as the speaker state.
				v.toggleOn = !v.toggleOn;
				v.callListener.onSpeaker(v.toggleOn);
			}
			break;
			
		case 1020:
			// openLink runs only when linkEnabled and both stored strings exist; a missing key yields
			// null and skips it.
			if(v.linkEnabled) {
				String url = CallAfView.prefs.getString("urlValue", null);
				String imageUrl = CallAfView.prefs.getString("imageUrl", null);
				if(imageUrl != null && url != null) {
					v.openLink(imageUrl, url);
				}
			}
			break;
		}
	}
}
