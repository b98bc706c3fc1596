/*
 * Handles clicks on CallAaView's controls, switching on the view id. Each branch runs only while
 * its guarding button has no animation attached, so a repeated click during the exit animation
 * does nothing. callListener is told at once with false, and the CallAaAnimationListener on the
 * started animation sends the final report with true when it ends. Branch 1020 opens a link read
 * from CallAaView.prefs instead of animating.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAaClickListener implements View.OnClickListener
{
    final CallAaView view;
    
    CallAaClickListener(final CallAaView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case 1001: {
                if (this.view.answerButton.getAnimation() == null) {
                    this.view.callListener.onAnswer(false);
                    this.view.connectReply();
                    this.view.rejectButton.startAnimation(this.view.fadeOutAnimation);
                    // Distance from the clicked button's left edge to (call view width - button
                    // width) / 2, so translating by its negation lands it there. With a 1080-wide
                    // view, a 200-wide button at left 100 gives 100 - 440 = -340 and slides 340 to
                    // the right.
                    final int offset = view.getLeft() - (this.view.getWidth() - view.getWidth()) / 2;
                    final TranslateAnimation translate = new TranslateAnimation(0.0f, -offset, 0.0f, 0.0f);
                    translate.setDuration(200L);
                    final AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                    // The fade waits 250 ms, just after the 200 ms slide, so the set and its
                    // action-1 report end at 650 ms.
                    fade.setStartOffset(250L);
                    fade.setDuration(400L);
                    final AnimationSet set = new AnimationSet(true);
                    set.addAnimation(translate);
                    set.addAnimation(fade);
                    view.startAnimation(set);
                    set.setAnimationListener(new CallAaAnimationListener(this.view, 1));
                }
                break;
            }
            case 1002: {
                if (this.view.rejectButton.getAnimation() == null) {
                    this.view.callListener.onReject(false);
                    // Making the answer button GONE stops it from taking clicks while the shared
                    // fade runs on it.
                    this.view.answerButton.setVisibility(View.GONE);
                    this.view.answerButton.startAnimation(this.view.fadeOutAnimation);
                    final int offset = view.getLeft() - (this.view.getWidth() - view.getWidth()) / 2;
                    final TranslateAnimation translate = new TranslateAnimation(0.0f, -offset, 0.0f, 0.0f);
                    translate.setDuration(200L);
                    final AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                    fade.setStartOffset(250L);
                    fade.setDuration(450L);
                    final AnimationSet set = new AnimationSet(true);
                    set.addAnimation(translate);
                    set.addAnimation(fade);
                    // Action 2 sends onReject(true) when the set ends, 250 ms wait plus 450 ms
                    // fade, at 700 ms.
                    set.setAnimationListener(new CallAaAnimationListener(this.view, 2));
                    view.startAnimation(set);
                }
                break;
            }
            case 1004: {
                if (this.view.hangUpButton.getAnimation() == null) {
                    // Ending a call is reported through onReject. All three call buttons run the
                    // one buttonsHideAnimation, and its action-2 listener reports onReject(true)
                    // once.
                    this.view.callListener.onReject(false);
                    this.view.hangUpButton.startAnimation(this.view.buttonsHideAnimation);
                    this.view.quickButton.startAnimation(this.view.buttonsHideAnimation);
                    this.view.toggleButton.startAnimation(this.view.buttonsHideAnimation);
                    this.view.hangUpButton.setVisibility(View.GONE);
                    this.view.quickButton.setVisibility(View.GONE);
                    this.view.toggleButton.setVisibility(View.GONE);
                    this.view.buttonsHideAnimation.setAnimationListener(new CallAaAnimationListener(this.view, 2));
                }
                break;
            }
            case 1005: {
                if (this.view.quickButton.getAnimation() == null) {
                    this.view.quickButton.startAnimation(this.view.fadeOutAnimation);
                    // setAnimationListener replaces any earlier listener on the shared
                    // fadeOutAnimation, so the close follows whichever click came last.
                    this.view.fadeOutAnimation.setAnimationListener(new CallAaAnimationListener(this.view, 3));
                }
                break;
            }
            case 1006: {
                if (this.view.toggleButton.getAnimation() == null) {
                    this.view.toggleButton.startAnimation(this.view.fadeOutAnimation);
                    this.view.fadeOutAnimation.setAnimationListener(new CallAaAnimationListener(this.view, 4));
                    // The flag flips and onSpeaker is told at once; the button's look changes only
                    // after the fade ends.
                    this.view.toggleOn = !this.view.toggleOn;
                    this.view.callListener.onSpeaker(this.view.toggleOn);
                }
                break;
            }
            case 1020: {
                if (this.view.linkEnabled) {
                    // With linkEnabled set, the link opens only when both saved values are
                    // present; a missing one makes the click do nothing.
                    final String url = CallAaView.prefs.getString("urlValue", null);
                    final String imageUrl = CallAaView.prefs.getString("imageUrl", null);
                    if (imageUrl == null || url == null) {
                        break;
                    }
                    this.view.openLink(imageUrl, url);
                }
                break;
            }
        }
    }
}
