package com.brirovio.callb;

import android.view.View;

/**
 * The rule editor's buttons and its dim. Save (tag 1) takes the four numbers only when every
 * field holds one; otherwise the editor stays open with a hint. Every other tap closes it.
 */
final class RuleSaveListener implements View.OnClickListener {
	final MainActivity activity;

	RuleSaveListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onClick(View view) {
		if ((Integer) view.getTag() == 1) {
			int[] values = new int[4];
			try {
				for (int i = 0; i < 4; i++) {
					values[i] = Integer.parseInt(activity.ruleDialog.fields[i].getText().toString());
				}
			} catch (NumberFormatException e) {
				ToastUtil.show(activity, "请填写数字");
				return;
			}
			activity.shanOpenTime = values[0];
			activity.shanCloseTime = values[1];
			activity.shanCaoTime = values[2];
			activity.shanStopTime = values[3];
			activity.saveSettings();
		}
		activity.ruleDialog.hide();
	}
}
