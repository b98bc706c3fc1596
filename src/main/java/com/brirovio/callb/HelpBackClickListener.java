/*
 * Closes the help screen by finishing its activity when clicked.
 */
package com.brirovio.callb;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener {
	final SelfHelpActivity activity;
	HelpBackClickListener(SelfHelpActivity selfHelpActivity) {
		activity = selfHelpActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
