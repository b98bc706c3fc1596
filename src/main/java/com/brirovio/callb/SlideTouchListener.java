/*
 * Drives the drag-to-answer control on CallAgView from raw touch events. A press records the
 * view's start position and the owner's swipeRadius as a threshold, then shows the slide button
 * and hints. Each move follows the finger by setting the view's layout margins. Once the drag
 * passes the threshold, the button turns green for answer or red for reject. Releasing past the
 * threshold commits the action through the CallActionListener and a CallAgAnimationListener. A
 * shorter drag or a cancel snaps the view back with a 250 ms translate.
 */
package com.brirovio.callb;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class SlideTouchListener implements View.OnTouchListener {
	/**
	 * After a release, downX and downY are set to -1, and moves or ups are ignored while downX is
	 * negative until the next press.
	 */
	float startLeft, startTop, downX, downY, viewWidth, threshold;
	final CallAgView owner;

	public SlideTouchListener(CallAgView view) {
		owner = view;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// Raw screen coordinates are used because the view moves under the finger and
		// view-relative ones would shift with it. dis is the straight-line drag length: 30 px
		// right and 40 px down gives 50.
		float currentX = event.getRawX(), currentY = event.getRawY(), deltaX = currentX
				- downX, deltaY = currentY - downY, dis = (float) Math.sqrt(deltaX
				* deltaX + deltaY * deltaY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startLeft = view.getLeft();
			startTop = view.getTop();
			viewWidth = view.getWidth();
			downX = currentX;
			downY = currentY;
			threshold = owner.swipeRadius;
			owner.slideButton.clearAnimation();
			owner.hintLeft.clearAnimation();
			owner.hintRight.clearAnimation();
			owner.slideButton.setVisibility(View.VISIBLE);
			owner.slideButton.startAnimation(owner.showAnim);
			owner.ringDrawable.setStroke(owner.ringWidth, 0xFF00CCFF);
			owner.hintLeft.setVisibility(View.VISIBLE);
			owner.hintLeft.startAnimation(owner.hintAnim);
			owner.hintRight.setVisibility(View.VISIBLE);
			owner.hintRight.startAnimation(owner.hintAnim);
			owner.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downX < 0)
				break;
			float left = startLeft + deltaX, top = startTop + deltaY;
			if (dis >= threshold) {
				owner.hintLeft.setVisibility(View.GONE);
				owner.hintRight.setVisibility(View.GONE);
				// rightSwipeAnswers picks the answering direction. With it true a drag left
				// rejects, and with it false a drag right rejects. A purely vertical drag, where
				// deltaX is 0, always counts as answer.
				if (!((owner.rightSwipeAnswers && deltaX < 0) || (!owner.rightSwipeAnswers && deltaX > 0))) {
					owner.slideButton.setText("松开\n接听");
					owner.slideButton.setTextColor(0xFF00DD66);
					owner.slideDrawable.setColor(0xFF00DD66);
					owner.ringDrawable.setStroke(owner.ringWidth,0xFF00DD66);
				} else {
					owner.slideButton.setText("松开\n拒绝");
					owner.slideButton.setTextColor(0xFFFF4444);
					owner.slideDrawable.setColor(0xFFFF4444);
					owner.ringDrawable.setStroke(owner.ringWidth,0xFFFF4444);
				}
			} else {
				// Back inside the threshold, the hints return and the button resets to its neutral
				// blue.
				owner.hintLeft.setVisibility(View.VISIBLE);
				owner.hintRight.setVisibility(View.VISIBLE);
				owner.slideButton.setText("");
				owner.slideDrawable.setColor(0xFF00CCFF);
				owner.ringDrawable.setStroke(owner.ringWidth, 0xFF00CCFF);
			}
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			// The margins are set from the recorded start plus the total delta, so the view tracks
			// the finger without drift.
			lp.leftMargin = (int) left;
			lp.topMargin = (int) top;
			view.setLayoutParams(lp);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (downX < 0)
				break;
			downX = downY = -1;
			owner.slideButton.clearAnimation();
			owner.hintLeft.clearAnimation();
			owner.hintRight.clearAnimation();
			owner.hintCenter.clearAnimation();
			// A cancel never commits, even past the threshold; it falls through to the snap-back.
			if (event.getAction() == MotionEvent.ACTION_UP && dis >= threshold) {
				boolean isAnswering = !((owner.rightSwipeAnswers && deltaX < 0)
						|| (!owner.rightSwipeAnswers && deltaX > 0));
				if (isAnswering) {
					owner.connectReply();
					owner.callActionListener.onAnswer(false);
					((GradientDrawable) owner.slideButton.getBackground()).setColor(0xFF00DD66);
					owner.slideButton.startAnimation(owner.releaseAnim);
					owner.releaseAnim.setAnimationListener(new CallAgAnimationListener(owner, 1));
				}else{
					((GradientDrawable) owner.slideButton.getBackground()).setColor(0xffFF4444);
					owner.callActionListener.onReject(false);
					owner.slideButton.startAnimation(owner.releaseAnim);
					owner.releaseAnim.setAnimationListener(new CallAgAnimationListener(owner,2));
					// On reject, the button and all hints are hidden; on answer, they stay visible
					// during the release animation.
					owner.slideButton.setVisibility(View.GONE);
					owner.hintCenter.setVisibility(View.GONE);
					owner.hintLeft.setVisibility(View.GONE);
					owner.hintRight.setVisibility(View.GONE);
				}
			} else {
				owner.slideButton.setVisibility(View.GONE);
				owner.hintLeft.setVisibility(View.GONE);
				owner.hintRight.setVisibility(View.GONE);
				owner.hintCenter.setVisibility(View.VISIBLE);
				owner.hintLeft.startAnimation(owner.hintReturnAnim);
				owner.hintRight.startAnimation(owner.hintReturnAnim);
				owner.slideButton.setVisibility(View.VISIBLE);
				owner.slideButton.startAnimation(owner.returnAnim);
				// After a snap-back the ring stroke uses ringWidthActive rather than the ringWidth
				// set on press.
				owner.ringDrawable.setStroke(owner.ringWidthActive, 0xFF00CCFF);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				// The margins return to the start at once, while the translate begins at the
				// dragged offset and ends at zero, so the view appears to glide back.
				layoutParams.leftMargin = (int) startLeft;
				layoutParams.topMargin = (int) startTop;
				view.setLayoutParams(layoutParams);
				TranslateAnimation tr = new TranslateAnimation(deltaX, 0,
						deltaY, 0);
				tr.setDuration(250);
				view.startAnimation(tr);
			}
			break;
		}
		// Always consumes the event so the view keeps getting the move and up events of the
		// gesture.
		return true;
	}
}
