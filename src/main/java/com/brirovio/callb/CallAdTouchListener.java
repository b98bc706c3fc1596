/*
 * Runs a drag-to-confirm slider on an incoming-call screen, where mode chooses answering or
 * rejecting. A press saves the slider's left edge and height and hides the opposite slider. Moves
 * shift the slider by setting its FrameLayout leftMargin within the track and update the hint. A
 * release commits, sliding the slider to the track's end, fading it and notifying
 * view.callListener, or restores the position with a short animation. The fields keep one
 * gesture's state between events.
 */
package com.brirovio.callb;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAdTouchListener implements View.OnTouchListener {
    /**
     * startX is the press's raw x and becomes -1 on release, which makes later moves and releases
     * no-ops until the next press. startLeft is the slider's left edge at the press.
     */
    float startX, startLeft;
    int mode;// 0,接听，1挂断电话
    float swipeThreshold;//触发接听的间距阀值
    float viewHeight;//该view的高度
    final CallAdView view;

    public CallAdTouchListener(CallAdView callIncomingView, int mode) {
        this.view = callIncomingView;
        this.mode = mode;
    }

    /**
     * Returning true for every action keeps the gesture with this slider. swipeDistance is
     * measured from the stored startX and only counts after a press.
     */
    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        float rawX = event.getRawX();
        float swipeDistance = rawX - startX;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:// 手指触摸钮
            startLeft = touchedView.getLeft();
            viewHeight = touchedView.getHeight();
            // Twice the height: a 60-pixel slider must travel 120 pixels to commit at normal
            // speed.
            swipeThreshold = viewHeight * 2.0f;
            startX = rawX;
            // Cancels show or hide animations still running from an earlier gesture.
            view.acceptSlider.clearAnimation();
            view.rejectSlider.clearAnimation();

            if (mode == 0) {// 接听
                view.hintText.setText("滑动来接听");
                view.hintText.setTextColor(0xFF00DD66);
                // The other slider is hidden and plays hideAnimation, so only the touched one
                // remains.
                view.rejectSlider.setVisibility(View.GONE);
                view.rejectSlider.startAnimation(view.hideAnimation);
            } else {// 挂断
                view.hintText.setText("滑动来拒绝");
                view.hintText.setTextColor(0xFFFF4444);
                view.acceptSlider.setVisibility(View.GONE);
                view.acceptSlider.startAnimation(view.hideAnimation);
            }

            view.invalidate();
            break;
        // A cancel ends the drag like a release, but only a release commits; an interrupted drag
        // snaps back.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:// 手指离开
            // No pending press (startX is -1) means nothing to finish.
            if (startX < 0)
                break;

            // The gesture is closed before any work, so a following cancel or move is ignored.
            startX = -1;
            view.acceptSlider.clearAnimation();
            view.rejectSlider.clearAnimation();
            // 滑块在右半边时向左滑出，否则向右滑出
            boolean slideLeft;
            // Drags in the disallowed direction count as 0. For example, a slider at left 50 on a
            // 480-wide track, dragged -40, counts 0 and never commits.
            if (startLeft > view.trackBounds.width() / 2.0f) {
                slideLeft = true;
                if (swipeDistance > 0) {
                    swipeDistance = 0;
                }
            } else {
                slideLeft = false;
                // 拖出去左侧
                if (swipeDistance < 0) {
                    swipeDistance = 0;
                }
            }
            float threshold = swipeThreshold;
            long elapsed = event.getEventTime()
                    - event.getDownTime();
            // A 60-pixel slider normally needs 120 pixels, but a release within 250 ms needs only
            // 36 (120 × 0.3).
            if (elapsed < 250)// 事件时间越短，越小的滑动距离也有效
                threshold = swipeThreshold * 0.3f;
            // Committing requires ACTION_UP and a drag of at least the threshold; every other
            // case, cancels included, snaps back.
            if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(swipeDistance) >= threshold) {
                view.hintText.setText("");
                // duration of animation
                float moveDistance = Math.abs(swipeDistance);
                // The full travel: track width, minus padding and margin on both sides, minus
                // viewHeight as the slider's extent.
                float maxDistance = view.trackBounds.width() - view.horizontalPadding * 2 - view.sliderMargin * 2
                        - viewHeight;
                if (moveDistance > maxDistance)
                    moveDistance = maxDistance;
                // The duration is proportional to the share of full travel dragged, clamped to
                // 150–300 ms. With max 400, a 120-pixel drag gives 150 after clamping, 250 gives
                // 250, and 350 gives 300.
                int duration = (int) (400 * moveDistance / maxDistance);
                if (duration > 300)
                    duration = 300;
                else if (duration < 150)
                    duration = 150;
                // The slider is already at the dragged position, so it covers only the rest,
                // negated for slideLeft. For example, with max 400 and 250 dragged, it moves 150
                // more.
                float toLen = maxDistance - moveDistance;
                if (slideLeft) {
                    toLen = -toLen;
                }
                Animation translateAnimation = new TranslateAnimation(0.0f,
                        toLen, 0.0f, 0.0f);
                translateAnimation.setDuration(duration);

                // The fade runs from 350 ms to 850 ms, after a slide of at most 300 ms.
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setStartOffset(350);
                animation.setDuration(500);

                // Passing true gives both animations the set's interpolator.
                AnimationSet animationset = new AnimationSet(true);
                animationset.addAnimation(translateAnimation);
                animationset.addAnimation(animation);
                touchedView.startAnimation(animationset);
                // Answering reports onAnswer(false) now, and step 1 at the set's end reports
                // onAnswer(true) and hides the accept slider. Rejecting does the same through
                // onReject and step 2. Other modes notify nobody.
                if (mode == 0) {// 接听
                    view.connectReply();
                    view.acceptSlider.setVisibility(View.VISIBLE);
                    view.hintText.startAnimation(view.hintFadeAnimation);
                    view.callListener.onAnswer(false);
                    animationset
                            .setAnimationListener(new CallAdAnimationListener(
                                    view, 1));
                } else if (mode == 1) {// 执行挂断
                    view.callListener.onReject(false);
                    animationset
                            .setAnimationListener(new CallAdAnimationListener(
                                    view, 2));
                }
            } else {
                // Snap-back: both sliders return, and the one hidden at the press plays
                // showAnimation.
                view.hintText.setText("移动滑块操作");
                view.hintText.setTextColor(0xAAAAAAAA);
                view.acceptSlider.setVisibility(View.VISIBLE);
                view.rejectSlider.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    view.rejectSlider.startAnimation(view.showAnimation);
                } else {
                    view.acceptSlider.startAnimation(view.showAnimation);
                }
                
                // 恢复至原始位置
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) touchedView
                        .getLayoutParams();
                // The margin resets first, so the layout jumps to startLeft. The translation then
                // starts swipeDistance pixels away and returns over 250 ms, so the jump is not
                // seen.
                layoutParams.leftMargin = (int) startLeft;
                touchedView.setLayoutParams(layoutParams);
                Animation translateAnimation = new TranslateAnimation(
                        swipeDistance, 0.0f, 0.0f, 0.0f);
                translateAnimation.setDuration(250);
                touchedView.startAnimation(translateAnimation);
            }
            break;
        case MotionEvent.ACTION_MOVE:// 手指在触摸钮上滑动
            // Moves after a release are ignored.
            if (startX < 0)
                break;

            // The slider is clamped to the track. With width 480, padding 10, margin 5 and a
            // 60-pixel slider, newLeft stays between 15 and 405.
            float newLeft = startLeft + swipeDistance;
            float minLeft = view.horizontalPadding + view.sliderMargin;
            if (newLeft < minLeft)
                newLeft = minLeft;
            else if (newLeft > view.trackBounds.width() - viewHeight - minLeft) {
                newLeft = view.trackBounds.width() - viewHeight - minLeft;
            }
            // The release wording needs the full threshold, not the shorter quick-release one, so
            // a fast flick can commit without showing it.
            if (Math.abs(swipeDistance) >= swipeThreshold) {
                if (mode == 0)
                    view.hintText.setText("松开接听");
                else
                    view.hintText.setText("松开拒绝");
            } else {
                if (mode == 0)
                    view.hintText.setText("滑动来接听");
                else
                    view.hintText.setText("滑动来拒绝");
            }
            FrameLayout.LayoutParams moveLayoutParams = (FrameLayout.LayoutParams) touchedView
                    .getLayoutParams();
            // The margin is truncated to whole pixels.
            moveLayoutParams.leftMargin = ((int) newLeft);
            touchedView.setLayoutParams(moveLayoutParams);
        }
        return true;
    }

}
