package com.brirovio.callb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HangUpReceiver extends BroadcastReceiver {
	final AnswerCallActivity activity;

	private HangUpReceiver(AnswerCallActivity activity2) {
		activity = activity2;
	}

	HangUpReceiver(AnswerCallActivity activity2, byte b) {
		this(activity2);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any broadcast delivered to this receiver closes the activity, whatever the intent
		// carries.
		activity.finish();
	}
}
