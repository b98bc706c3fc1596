/*
 * Plain record for one downloadable app, filled from one parsed entry of the list text.
 */
package com.brirovio.callb;

final class AppInfo {
	final SelfAppActivity activity;
	AppInfo(final SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}
	String packageName;
	int versionCode;
	int minVersion;
	String iconUrl;
	String downloadUrl;
	String imageFileName;
}
