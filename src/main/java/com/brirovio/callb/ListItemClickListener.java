/*
 * Turns a tap into a choice using the view's tag. Row tags 0 to 6 select an item, while the root's
 * tag -1 dismisses the popup.
 */
package com.brirovio.callb;

import android.view.View;

final class ListItemClickListener implements View.OnClickListener {
	final ListPopup owner;

	ListItemClickListener(ListPopup listPopup) {
		owner = listPopup;
	}

	public final void onClick(View view) {
		int item = (Integer) view.getTag();
		if (item >= 0)
			owner.listener.onItemSelected(owner.requestCode, item);
		else
			owner.hide(true);
	}
}
