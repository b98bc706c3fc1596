/*
 * Handles taps on the call screen's buttons, chosen by view id. Every case but the link one drops
 * the tap while its button still holds an animation. Accept, reject and hang-up tell
 * view.callListener the choice at once with false and then play an exit animation. That
 * animation's end, through CallAdAnimationListener, reports the choice again with true. Quick
 * action and toggle play the click animation before their follow-up, and the link id opens a
 * stored link.
 */
package com.brirovio.callb;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAdClickListener implements View.OnClickListener {
    final CallAdView view;
    
    CallAdClickListener(CallAdView callIncomingView) {
        this.view = callIncomingView;
    }
    
    @Override
    public final void onClick(View clickedView) {
        // Unknown ids do nothing.
        switch (clickedView.getId()) {
        case 1001:// 接听按钮
            // While the accept button holds an animation, repeated taps are ignored.
            if (view.acceptButton.getAnimation() != null) {
                return;
            }
            view.callListener.onAnswer(false);
            view.connectReply();
            view.rejectButton.startAnimation(view.buttonClickAnimation);
            // 移到中间后淡出
            int moveLen = clickedView.getLeft()
                    - (view.getWidth() - clickedView.getWidth()) / 2;
            Animation translateAnimation = new TranslateAnimation(0.0f,
                    -moveLen, 0.0f, 0.0f);
            translateAnimation.setDuration(200);

            // The fade starts at 250 ms, 50 ms after the 200 ms slide, and the set ends at 650 ms.
            // Its end runs step 1: onAnswer(true) and the accept slider hidden.
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setStartOffset(250);
            animation.setDuration(400);

            AnimationSet animationset = new AnimationSet(true);
            animationset.addAnimation(translateAnimation);
            animationset.addAnimation(animation);
            clickedView.startAnimation(animationset);
            animationset.setAnimationListener(new CallAdAnimationListener(
                    view, 1));
            break;
        case 1002:// 拒绝按钮
            if (view.rejectButton.getAnimation() != null) {
                return;
            }
            view.callListener.onReject(false);
            // The accept button disappears at once and plays the click animation. The reject
            // button slides to the centre and fades over 450 ms, ending at 700 ms, and then step 2
            // reports onReject(true).
            view.acceptButton.setVisibility(View.GONE);
            view.acceptButton.startAnimation(view.buttonClickAnimation);
            moveLen = clickedView.getLeft()
                    - (view.getWidth() - clickedView.getWidth()) / 2;
            translateAnimation = new TranslateAnimation(0.0f, -moveLen, 0.0f,
                    0.0f);
            translateAnimation.setDuration(200);

            animation = new AlphaAnimation(1, 0);
            animation.setStartOffset(250);
            animation.setDuration(450);

            animationset = new AnimationSet(true);
            animationset.addAnimation(translateAnimation);
            animationset.addAnimation(animation);
            animationset.setAnimationListener(new CallAdAnimationListener(
                    view, 2));
            clickedView.startAnimation(animationset);
            break;
        case 1004:
            if (view.hangUpButton.getAnimation() != null) {
                return;
            }
            view.callListener.onReject(false);
            // A single Animation object runs on all three action buttons. Its step-2 listener
            // reports onReject(true) at most once because of its ended flag.
            view.hangUpButton.startAnimation(view.actionsHideAnimation);
            view.quickActionButton.startAnimation(view.actionsHideAnimation);
            view.toggleButton.startAnimation(view.actionsHideAnimation);
            view.hangUpButton.setVisibility(View.GONE);
            view.quickActionButton.setVisibility(View.GONE);
            view.toggleButton.setVisibility(View.GONE);
            view.actionsHideAnimation.setAnimationListener(new CallAdAnimationListener(
                    view, 2));
            break;
        case 1005:
            if (view.quickActionButton.getAnimation() != null) {
                return;
            }
            view.quickActionButton.startAnimation(view.buttonClickAnimation);
            // buttonClickAnimation is shared by several buttons, so this replaces any listener it
            // held. Its end runs step 3, onClose.
            view.buttonClickAnimation.setAnimationListener(new CallAdAnimationListener(
                    view, 3));
            break;
        case 1006:// 开关按钮
            if (view.toggleButton.getAnimation() != null) {
                return;
            }
            view.toggleButton.startAnimation(view.buttonClickAnimation);
            view.buttonClickAnimation.setAnimationListener(new CallAdAnimationListener(
                    view, 4));
            // The state flips and goes to onSpeaker at once; only the redraw waits for step 4.
            view.toggleState = !view.toggleState;
            view.callListener.onSpeaker(view.toggleState);
            break;
        case 1020:
            // Opens the link only when linkEnabled is set and both values exist in the static
            // preferences, which default to null.
            if (view.linkEnabled) {
                String clickUrl = CallAdView.preferences.getString("urlValue", null);
                String imageUrl = CallAdView.preferences.getString("imageUrl", null);
                if (imageUrl != null && clickUrl != null) {
                    view.openLink(imageUrl, clickUrl);
                }
            }
            break;
        }
    }

}
