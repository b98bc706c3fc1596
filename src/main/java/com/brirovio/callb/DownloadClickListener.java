/*
 * Acts on downloadState. In state 0 it zeroes progress, switches the dialog to state 1 and starts
 * a visible APK download for the selected app, unless one is already running. In any other state
 * it hides the dialog, then cancels and forgets the current download.
 */
package com.brirovio.callb;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	final SelfAppActivity activity;
	DownloadClickListener(final SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}

	@Override
	public final void onClick(final View view) {
		if (activity.downloadState == 0) {
			activity.downloadProgress = 0;
			activity.updateDialog(1);
			final AppInfo ai = activity.appList.get(activity.selectedPosition);
			// For example, package a.b with minVersion 3 is saved as "a.b_3.apk".
			final String fileName = ai.packageName + "_" + ai.minVersion + ".apk";//安装包，后缀为.apk
			if (activity.downloadThread == null) {
				activity.downloadThread = new ApkDownloadThread(activity, activity.selectedPosition, ai.downloadUrl, fileName, false);
			}
		} else {
			activity.downloadView.setVisibility(View.GONE);
			if (activity.downloadThread != null) {
				activity.downloadThread.cancelled = true;
				activity.downloadThread = null;
			}
		}
	}
}
