package com.brirovio.callb;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the activity on the first touch anywhere on the view it is attached to.
 */
final class TouchFinishListener implements View.OnTouchListener {
	final AnswerCallActivity activity;

	TouchFinishListener(AnswerCallActivity answerCallActivity) {
		activity = answerCallActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// The press itself closes the activity without waiting for release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.finish();
		}
		return true;
	}
}
