package com.brirovio.callb;

import android.view.View;

/**
 * The notice's button and its dim. The button of notice 0 opens the overlay permission screen;
 * every other tap only closes the notice.
 */
final class NoticeListener implements View.OnClickListener {
	final MainActivity activity;

	NoticeListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onClick(View view) {
		if (view == activity.noticeDialog.button && activity.noticeDialog.id == 0) {
			MainActivity.requestOverlayPermission(activity);
		}
		activity.noticeDialog.hide();
	}
}
