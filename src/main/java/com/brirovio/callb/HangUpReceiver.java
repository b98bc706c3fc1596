/*
 * Closes the AnswerCallActivity it was built with on any broadcast it receives, without looking at
 * the intent's action or extras.
 */
package com.brirovio.callb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HangUpReceiver extends BroadcastReceiver {
	final AnswerCallActivity activity;

	HangUpReceiver(AnswerCallActivity answerCallActivity) {
		activity = answerCallActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
