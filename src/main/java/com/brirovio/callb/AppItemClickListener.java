/*
 * On a tap, compares the tapped app's minVersion with the value returned by getInstalledVersion.
 * Only when that value is lower does it remember the position and open the dialog in state 0;
 * otherwise it just shows an "already installed" toast.
 */
package com.brirovio.callb;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final SelfAppActivity activity;
	AppItemClickListener(final SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final AppInfo ai = activity.appList.get(position);
		final int versionCode = activity.getInstalledVersion(ai.packageName);
		if (versionCode < ai.minVersion) {
			activity.selectedPosition = position;
			activity.updateDialog(0);
		} else {
			ToastUtil.show(activity.getApplicationContext(), "应用已安装");
		}
	}
}
