/*
 * Routes taps on CallAgView buttons, by view id, into call actions and their exit animations. A
 * case runs only while the tapped button has no animation attached, so repeated taps during an
 * animation are ignored. Answer and reject report the start to the CallActionListener with false,
 * move the other button away, and slide the tapped one to the centre while it fades. A
 * CallAgAnimationListener with a code then carries on once the animation ends. The speaker case
 * flips owner.speakerOn and reports the new state.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAgClickListener implements View.OnClickListener {
	final CallAgView owner;

	CallAgClickListener(CallAgView view) {
		owner = view;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case 1001:
			if (owner.answerButton.getAnimation()==null) {
				owner.callActionListener.onAnswer(false);
				owner.connectReply();
				owner.rejectButton.startAnimation(owner.slideOutAnimation);
				// This is the distance from the button's left edge to where a centred button would
				// sit. With a width of 1080 and a 200 button at left 100, offset is -340, so the slide
				// moves it 340 right.
				int offset=view.getLeft()-(owner.getWidth()-view.getWidth())/2;
				TranslateAnimation translate=new TranslateAnimation(0, -offset, 0, 0);
				translate.setDuration(200);
				AlphaAnimation fade=new AlphaAnimation(1, 0);
				// The fade waits 250 ms, until the slide is over, then takes 400 ms.
				fade.setStartOffset(250);
				fade.setDuration(400);
				AnimationSet set=new AnimationSet(true);
				set.addAnimation(translate);
				set.addAnimation(fade);
				view.startAnimation(set);
				// Code 1 is the same code the slide-to-answer release passes in
				// SlideTouchListener.
				set.setAnimationListener(new CallAgAnimationListener(owner, 1));
			}
			break;
		case 1002:
			if (owner.rejectButton.getAnimation()==null) {
				owner.callActionListener.onReject(false);
				owner.answerButton.setVisibility(View.GONE);
				owner.answerButton.startAnimation(owner.slideOutAnimation);
				int offset=view.getLeft()-(owner.getWidth()-view.getWidth())/2;
				TranslateAnimation translate=new TranslateAnimation(0, -offset, 0, 0);
				translate.setDuration(200);
				AlphaAnimation fade=new AlphaAnimation(1, 0);
				fade.setStartOffset(250);
				// The reject fade runs 450 ms, 50 ms longer than the answer fade.
				fade.setDuration(450);
				AnimationSet set=new AnimationSet(true);
				set.addAnimation(translate);
				set.addAnimation(fade);
				set.setAnimationListener(new CallAgAnimationListener(owner,2));
				view.startAnimation(set);
			}
			break;
		case 1005:
			if (owner.quickButton.getAnimation()==null) {
				owner.quickButton.startAnimation(owner.slideOutAnimation);
				// slideOutAnimation is one shared object, so setting its listener here replaces
				// the listener set by any other case that uses it.
				owner.slideOutAnimation.setAnimationListener(new CallAgAnimationListener(owner, 3));
			}
			break;
		case 1006:
			if (owner.speakerButton.getAnimation()==null) {
				owner.speakerButton.startAnimation(owner.slideOutAnimation);
				owner.slideOutAnimation.setAnimationListener(new CallAgAnimationListener(owner, 4));
				// The state is toggled before it is reported, so the listener receives the state
				// to switch to.
				owner.speakerOn=!owner.speakerOn;
				owner.callActionListener.onSpeaker(owner.speakerOn);
			}
			break;
		case 1004:
			if (owner.hangUpButton.getAnimation()==null) {
				// Hang-up reports through onReject, the same callback as declining, and then hides
				// the three in-call buttons while they fade.
				owner.callActionListener.onReject(false);
				owner.hangUpButton.startAnimation(owner.fadeOutAnimation);
				owner.quickButton.startAnimation(owner.fadeOutAnimation);
				owner.speakerButton.startAnimation(owner.fadeOutAnimation);
				owner.hangUpButton.setVisibility(View.GONE);
				owner.quickButton.setVisibility(View.GONE);
				owner.speakerButton.setVisibility(View.GONE);
				// Code 2 is the reject code, so a hang-up finishes the same way as a declined
				// call.
				owner.fadeOutAnimation.setAnimationListener(new CallAgAnimationListener(owner, 2));
			}
			break;
		case 1020:
			// Both preference values must be present; otherwise the tap does nothing.
			if(owner.urlEnabled) {
				final String url=CallAgView.prefs.getString("urlValue", null);
				final String imageUrl=CallAgView.prefs.getString("imageUrl", null);
				if(imageUrl!=null && url!=null)
					owner.openLink(imageUrl, url);
			}
			break;
		}
	}
}
