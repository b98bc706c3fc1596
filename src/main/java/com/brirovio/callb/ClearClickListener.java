package com.brirovio.callb;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	final DialogController owner;

	ClearClickListener(DialogController dialogController) {
		owner = dialogController;
	}

	/**
	 * Flags the running threads and handler through their fields, then drops the handler so a
	 * second tap skips it.
	 */
	public final void onClick(View view) {
		owner.dismissCheckDialog();
		if (owner.updateCheckThread != null) {
			owner.updateCheckThread.cancelled = true;
			owner.hideProgress();
		}
		if (owner.downloadTask != null) {
			owner.downloadTask.cancelled = true;
		}
		if (owner.updateHandler != null) {
			owner.updateHandler.cancelled = true;
			owner.updateHandler = null;
		}
	}
}
