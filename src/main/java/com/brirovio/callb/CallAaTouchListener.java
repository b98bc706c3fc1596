/*
 * Drives CallAaView's drag handle through one gesture. A press records where the handle and finger
 * started, and each move shifts the handle's FrameLayout margins by the finger's offset and
 * previews the outcome. A release at least swipeThreshold away answers or rejects, depending on
 * direction and answerOnRight. A shorter release, or a cancel, restores the margins and animates
 * the handle back. touchStartX doubles as gesture state: it is set to -1 when a gesture ends, so
 * later moves and releases are ignored until the next press.
 */
package com.brirovio.callb;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAaTouchListener implements View.OnTouchListener
{
    float startLeft;
    float startTop;
    float startWidth;
    /**
     * Copied from the view at each press, so a changed threshold applies from the next gesture on.
     */
    float swipeThreshold;
    float touchStartX;
    float touchStartY;
    final CallAaView view;
    
    public CallAaTouchListener(final CallAaView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final float rawX = motionEvent.getRawX();
        final float rawY = motionEvent.getRawY();
        final float deltaX = rawX - this.touchStartX;
        final float deltaY = rawY - this.touchStartY;
        // Offsets are in screen coordinates from the press point. A drag 120 left and 90 down
        // gives a distance of 150, which counts as a swipe when the threshold is 150 or less.
        final float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        switch (motionEvent.getAction()) {
            // Records the handle's start position and the threshold, shows the hints and hides the
            // info panel.
            case MotionEvent.ACTION_DOWN: {
                this.startLeft = view.getLeft();
                this.startTop = view.getTop();
                this.startWidth = view.getWidth();
                this.touchStartX = rawX;
                this.touchStartY = rawY;
                this.swipeThreshold = this.view.swipeThreshold;
                this.view.dragHandle.clearAnimation();
                this.view.leftHint.clearAnimation();
                this.view.rightHint.clearAnimation();
                this.view.dragHandle.setVisibility(View.VISIBLE);
                this.view.dragHandle.startAnimation(this.view.handlePressAnimation);
                this.view.handleStroke.setStroke(this.view.pressedStrokeWidth, 0xFF00CCFF);
                this.view.leftHint.setVisibility(View.VISIBLE);
                this.view.leftHint.startAnimation(this.view.hintShowAnimation);
                this.view.rightHint.setVisibility(View.VISIBLE);
                this.view.rightHint.startAnimation(this.view.hintShowAnimation);
                this.view.infoPanel.setVisibility(View.GONE);
                this.view.infoPanel.startAnimation(this.view.infoHideAnimation);
                this.view.invalidate();
                break;
            }
            // Only a release past the threshold answers or rejects; a cancel sends the handle home.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A negative start means the gesture already ended, so a second release or cancel
                // is ignored.
                if (this.touchStartX < 0.0f) {
                    break;
                }
                this.touchStartY = (this.touchStartX = -1.0f);
                this.view.dragHandle.clearAnimation();
                this.view.leftHint.clearAnimation();
                this.view.rightHint.clearAnimation();
                this.view.restIndicator.clearAnimation();
                // The test uses this final event's offset, so the finger's position at release
                // decides, not the farthest point it reached.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && distance >= this.swipeThreshold) {
                    // Dragging toward the reject side declines, any other direction answers
                    if (!((this.view.answerOnRight && deltaX < 0.0f) || (!this.view.answerOnRight && deltaX > 0.0f))) {
                        // A purely vertical drag, with deltaX exactly 0, lands here and answers.
                        this.view.connectReply();
                        this.view.callListener.onAnswer(false);
                        ((GradientDrawable)this.view.dragHandle.getBackground()).setColor(0xFF00DD66);
                        // The colour change above requires a GradientDrawable background. The
                        // release animation's action-1 listener then reports onAnswer(true).
                        this.view.dragHandle.startAnimation(this.view.handleReleaseAnimation);
                        this.view.handleReleaseAnimation.setAnimationListener(new CallAaAnimationListener(this.view, 1));
                        // The info panel comes back after answering unless hideInfoAfterAnswer is
                        // set.
                        if (!this.view.hideInfoAfterAnswer) {
                            this.view.infoPanel.setVisibility(View.VISIBLE);
                            this.view.infoPanel.startAnimation(this.view.infoShowAnimation);
                        }
                        break;
                    }
                    ((GradientDrawable)this.view.dragHandle.getBackground()).setColor(0xFFFF4444);
                    this.view.callListener.onReject(false);
                    this.view.dragHandle.startAnimation(this.view.handleReleaseAnimation);
                    this.view.handleReleaseAnimation.setAnimationListener(new CallAaAnimationListener(this.view, 2));
                    this.view.dragHandle.setVisibility(View.GONE);
                    this.view.restIndicator.setVisibility(View.GONE);
                    this.view.leftHint.setVisibility(View.GONE);
                    this.view.rightHint.setVisibility(View.GONE);
                    break;
                }
                this.view.infoPanel.setVisibility(View.VISIBLE);
                this.view.infoPanel.startAnimation(this.view.infoShowAnimation);
                this.view.dragHandle.setVisibility(View.GONE);
                this.view.leftHint.setVisibility(View.GONE);
                this.view.rightHint.setVisibility(View.GONE);
                this.view.restIndicator.setVisibility(View.VISIBLE);
                this.view.leftHint.startAnimation(this.view.hintRestAnimation);
                this.view.rightHint.startAnimation(this.view.hintRestAnimation);
                this.view.dragHandle.setVisibility(View.VISIBLE);
                this.view.dragHandle.startAnimation(this.view.handleRestAnimation);
                this.view.handleStroke.setStroke(this.view.restStrokeWidth, 0xFF00CCFF);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                // The margins jump back to the press position, and the translation below starts at
                // the finger's offset, so the handle appears to glide home over 250 ms instead of
                // snapping.
                layoutParams.leftMargin = (int)this.startLeft;
                layoutParams.topMargin = (int)this.startTop;
                view.setLayoutParams(layoutParams);
                final TranslateAnimation animation = new TranslateAnimation(deltaX, 0.0f, deltaY, 0.0f);
                animation.setDuration(250L);
                view.startAnimation(animation);
                break;
            }
            // The label and colours preview what a release would do, and the handle follows the
            // finger.
            case MotionEvent.ACTION_MOVE: {
                // Moves that arrive after the gesture ended are dropped.
                if (this.touchStartX < 0.0f) {
                    break;
                }
                final float left = this.startLeft + deltaX;
                final float top = deltaY + this.startTop;
                if (distance >= this.swipeThreshold) {
                    this.view.leftHint.setVisibility(View.GONE);
                    this.view.rightHint.setVisibility(View.GONE);
                    // Same direction rule as on release, so the preview matches what letting go at
                    // this spot would do.
                    if (!((this.view.answerOnRight && deltaX < 0.0f) || (!this.view.answerOnRight && deltaX > 0.0f))) {
                        this.view.dragHandle.setText("松开\n接听");
                        this.view.dragHandle.setTextColor(0xFF00DD66);
                        this.view.handleFill.setColor(0xFF00DD66);
                        this.view.handleStroke.setStroke(this.view.pressedStrokeWidth, 0xFF00DD66);
                    }
                    else {
                        this.view.dragHandle.setText("松开\n拒绝");
                        this.view.dragHandle.setTextColor(0xFFFF4444);
                        this.view.handleFill.setColor(0xFFFF4444);
                        this.view.handleStroke.setStroke(this.view.pressedStrokeWidth, 0xFFFF4444);
                    }
                }
                else {
                    // Back inside the threshold, the hints return and the handle reverts to its
                    // neutral colour with an empty label.
                    this.view.leftHint.setVisibility(View.VISIBLE);
                    this.view.rightHint.setVisibility(View.VISIBLE);
                    this.view.dragHandle.setText("");
                    this.view.handleFill.setColor(0xFF00CCFF);
                    this.view.handleStroke.setStroke(this.view.pressedStrokeWidth, 0xFF00CCFF);
                }
                final FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)view.getLayoutParams();
                // Margins are always the press position plus the total offset, so repeated moves
                // never accumulate drift.
                layoutParams2.leftMargin = (int)left;
                layoutParams2.topMargin = (int)top;
                view.setLayoutParams(layoutParams2);
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture's moves and release coming to this
        // listener.
        return true;
    }
}
