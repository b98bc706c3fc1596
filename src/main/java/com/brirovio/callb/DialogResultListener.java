package com.brirovio.callb;

/**
 * Takes the row chosen in the mode list: the request code is the id of the row that opened it.
 * The list stays open after a choice, so it is closed here once the value is saved.
 */
final class DialogResultListener implements ListItemSelectListener {
	final MainActivity activity;

	DialogResultListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onItemSelected(int requestCode, int item) {
		switch (requestCode) {
		case R.id.set_item1:
			activity.theme = item;
			activity.updateThemeText();
			break;
		case R.id.set_item2:
			activity.yesMode = item;
			activity.updateYesModeText();
			break;
		case R.id.set_item8:
			activity.shanMode = item;
			activity.updateShanModeText();
			break;
		}
		activity.saveSettings();
		activity.modeDialog.hide(true);
	}
}
