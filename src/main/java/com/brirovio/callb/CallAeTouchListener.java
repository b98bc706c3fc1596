/*
 * Moves an answer or reject slider with the finger by rewriting its FrameLayout leftMargin. On
 * release it either plays a finishing animation and reports the call action, or snaps the slider
 * back. DOWN records the start position and hides the other slider, and MOVE clamps the new left
 * edge inside the track and updates the hint. UP or CANCEL decides the outcome from the total
 * travel and how long the touch lasted. Track size comes from CallAeView's shared fields, and
 * every event is reported as consumed.
 */
package com.brirovio.callb;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Drags a slider sideways. Mode 0 answers and any other mode rejects. After a release, startX is
 * -1, so MOVE and UP are ignored until the next DOWN.
 */
final class CallAeTouchListener implements View.OnTouchListener {
	
	int mode;
	/**
	 * Slider left edge at touch-down; MOVE offsets from it, and a snap-back restores it.
	 */
	float startLeft;
	float startX;
	/**
	 * Twice the slider height, so a 100 px slider must travel 200 px for a slow release to count.
	 */
	float swipeThreshold;
	float height;
	final CallAeView view;
	
	public CallAeTouchListener(CallAeView view, int mode) {
		this.view = view;
		this.mode = mode;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		float rawX = event.getRawX();
		// startX is only set on DOWN, so moveX is the total travel since touch-down, not the
		// step since the last event.
		float moveX = rawX - startX;
		final CallAeView v = this.view;
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startLeft = view.getLeft();
			height = view.getHeight();
			swipeThreshold = height * 2;
			startX = rawX;
			v.acceptSlider.clearAnimation();
			v.rejectSlider.clearAnimation();
			if(mode == 0) {
				v.hintText.setText("滑动来接听");
				v.hintText.setTextColor(0xFF00DD66);
				v.rejectSlider.setVisibility(View.GONE);
				v.rejectSlider.startAnimation(v.resetAnim);
			}else {
				v.hintText.setText("滑动来拒绝");
				v.hintText.setTextColor(0xFFFF4444);
				v.acceptSlider.setVisibility(View.GONE);
				v.acceptSlider.startAnimation(v.resetAnim);
			}
			v.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startX < 0) {
				break;
			}
			float newLeft = startLeft + moveX;
			float offset = v.horizontalPadding + v.sliderMargin;
			// Keeps the slider between offset and track width minus height minus offset. With
			// width 1000, height 100, padding 20 and margin 10, that range is 30 to 870.
			if(newLeft < offset) {
				newLeft = offset;
			}else if(newLeft > v.trackBounds.width() - height - offset) {
				newLeft = v.trackBounds.width() - height - offset;
			}
			// The hint uses the full threshold, not the shorter one a quick release gets.
			if(Math.abs(moveX) >= swipeThreshold) {
				if(mode == 0) {
					v.hintText.setText("松开接听");
				}else {
					v.hintText.setText("松开拒绝");
				}
			}else {
				if(mode == 0) {
					v.hintText.setText("滑动来接听");
				}else {
					v.hintText.setText("滑动来拒绝");
				}
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.leftMargin = (int) newLeft;
			view.setLayoutParams(params);
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
            if (startX < 0) {
                break;
            }
            startX = -1;
            v.acceptSlider.clearAnimation();
            v.rejectSlider.clearAnimation();
            // a slider starting on the right half only counts leftward moves, one on the left half only rightward moves
            boolean toLeft;
            if (startLeft > v.trackBounds.width() / 2.0f) {
            	if(moveX > 0) {
            		moveX = 0;
            	}
            	toLeft = true;
            }else {
            	if(moveX < 0) {
            		moveX = 0;
            	}
            	toLeft = false;
            }
            // A release within 250 ms of touch-down needs only 30% of the distance: 60 px instead
            // of 200 px for a 100 px slider.
            float threshold = event.getEventTime() - event.getDownTime() < 250 ? swipeThreshold * 0.3f : swipeThreshold;
            // CANCEL never completes the action; it always takes the snap-back branch.
            if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(moveX) >= threshold) {
            	v.hintText.setText("");
            	float dis = Math.abs(moveX);
            	// Full travel of the slider, equal to the MOVE clamp range: 1000 - 40 - 20 - 100 =
            	// 840 for the sizes above.
            	float totalDis = v.trackBounds.width() - 2 * v.horizontalPadding - 2 * v.sliderMargin - height;
            	if(dis > totalDis) {
            		dis = totalDis;
            	}
            	// Duration scales with the distance covered, then is held to 150 to 300 ms. Of
            	// 840, a travel of 200 gives 95, raised to 150; 600 gives 285; the full 840 gives
            	// 400, cut to 300.
            	int duration = (int) (400 * dis / totalDis);
            	duration = duration > 300 ? 300 : duration < 150 ? 150 : duration;
            	// The slider already sits at its dragged margin, so the translation covers only
            	// the remaining track. It runs leftward when the drag started on the right half.
            	dis = totalDis - dis;
            	if(toLeft) {
            		dis = -dis;
            	}
            	TranslateAnimation moveAnim = new TranslateAnimation(0, dis, 0, 0);
                moveAnim.setDuration(duration);
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                alphaAnim.setStartOffset(350);
                alphaAnim.setDuration(500);
                AnimationSet anim = new AnimationSet(true);
                anim.addAnimation(moveAnim);
                anim.addAnimation(alphaAnim);
                view.startAnimation(anim);
                // On a completed swipe only mode 0 answers and mode 1 rejects; any other mode just
                // plays the animation.
                if(mode == 0) {
                	v.connectReply();
                	v.acceptSlider.setVisibility(View.VISIBLE);
                	v.hintText.startAnimation(v.hintAnim);
                	v.callListener.onAnswer(false);
                	anim.setAnimationListener(new CallAeAnimationListener(v, 1));
                } else if(mode == 1) {
                	v.callListener.onReject(false);
                	anim.setAnimationListener(new CallAeAnimationListener(v, 2));
                }
            }else {
            	v.hintText.setText("移动滑块操作");
            	v.hintText.setTextColor(0x66AAAAAA);
            	v.acceptSlider.setVisibility(View.VISIBLE);
            	v.rejectSlider.setVisibility(View.VISIBLE);
            	if(mode == 0) {
            		v.rejectSlider.startAnimation(v.snapBackAnim);
            	}else {
            		v.acceptSlider.startAnimation(v.snapBackAnim);
            	}
            	FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            	p.leftMargin = (int) startLeft;
            	view.setLayoutParams(p);
            	// The layout jumps back to startLeft, so this translation starts at the released
            	// offset and slides back to zero over 250 ms.
            	TranslateAnimation animation = new TranslateAnimation(moveX, 0, 0, 0);
                animation.setDuration(250);
                view.startAnimation(animation);
            }
            break;
		}
		return true;
	}
}
