/*
 * Passes a grid choice, with the index stored by show(), to the popup's listener, then hides the
 * popup.
 */
package com.brirovio.callb;

final class PopupItemListener implements GridSelectListener {
	final ActionPopup owner;

	PopupItemListener(ActionPopup actionPopup) {
		owner = actionPopup;
	}

	public final void onSelected(int item) {
		owner.listener.onItemSelected(item, owner.pendingIndex);
		owner.hide();
	}
}
