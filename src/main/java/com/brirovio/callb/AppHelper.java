package com.brirovio.callb;

import android.app.Activity;

/**
 * Keeps the screen in front, so that leaving the app from the start screen closes whatever is
 * still open.
 */
final class AppHelper {
	static Activity current;

	static void resume(Activity activity) {
		current = activity;
	}

	static void exit() {
		if (current != null) {
			current.finish();
			current = null;
		}
	}
}
