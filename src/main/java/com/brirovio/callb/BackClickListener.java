/*
 * Closes the app list screen by finishing its activity when clicked.
 */
package com.brirovio.callb;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SelfAppActivity activity;
	BackClickListener(SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
