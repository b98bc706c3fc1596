/*
 * Closes the action popup through ActionPopup.hide() when its root area is tapped.
 */
package com.brirovio.callb;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
	final ActionPopup owner;

	PopupDismissListener(ActionPopup actionPopup) {
		owner = actionPopup;
	}

	public final void onClick(View view) {
		owner.hide();
	}
}
