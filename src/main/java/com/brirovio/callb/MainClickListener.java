/*
 * Handles every tap by switching on the view id, and ids not listed are ignored. Toggle rows flip
 * one MainActivity flag, then call saveSettings, then redraw. This order means the stored value
 * and the view both reflect the new flag. List rows pass their own id to modeDialog, and
 * DialogResultListener gets that id back as the request code. Other rows open the rule editor,
 * start an update check, or launch another screen or the service.
 */
package com.brirovio.callb;

import android.content.Intent;
import android.view.View;

import java.io.File;

/**
 * Every control of the start screen. Check rows flip their flag, save and redraw; list rows open
 * the mode list with the row's id as request code and the current value marked.
 */
final class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_btn:
		case R.id.main_bar:
			// The top button and the header bar share this action: a smooth scroll back to offset
			// 0.
			activity.scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.try_btn:
			// The boolean extra "preview" asks CallService for a trial run rather than a real
			// call.
			activity.startService(new Intent(activity, CallService.class).putExtra("preview", true));
			break;
		case R.id.open_btn:
			activity.showOpen = !activity.showOpen;
			activity.saveSettings();
			activity.updateShowOpenView();
			break;
		case R.id.set_item0:
			activity.topShow = !activity.topShow;
			activity.saveSettings();
			activity.updateTopShowView();
			break;
		case R.id.set_item1:
			// The current theme is passed as the marked row. The row id R.id.set_item1 comes back
			// to DialogResultListener, which writes the chosen item into theme.
			activity.modeDialog.show(R.id.set_item1, "来电主题", MainActivity.screenModeNames, activity.theme);
			break;
		case R.id.set_item2:
			activity.modeDialog.show(R.id.set_item2, "接听方式", MainActivity.answerModeNames, activity.yesMode);
			break;
		case R.id.set_item3:
			activity.grayHead = !activity.grayHead;
			activity.saveSettings();
			activity.updateGrayHeadView();
			break;
		case R.id.set_item4:
			activity.noPosLeft = !activity.noPosLeft;
			activity.saveSettings();
			activity.updatePosText();
			break;
		case R.id.set_item5:
			activity.yesHide = !activity.yesHide;
			activity.saveSettings();
			activity.updateYesHideView();
			break;
		case R.id.head_sys:
			// Without the saved picture the bundled one is in use.
			new File(ScreenMetrics.dataDir + "default_bg").delete();
			activity.updateHeadViews();
			break;
		case R.id.head_user:
			activity.startImageCrop();
			break;
		case R.id.set_item6:
			activity.showOverlayNotice();
			break;
		case R.id.set_item7:
			activity.shanIncome = !activity.shanIncome;
			activity.saveSettings();
			activity.updateIncomeView();
			break;
		case R.id.set_item8:
			activity.modeDialog.show(R.id.set_item8, "闪光模式", MainActivity.flashModeNames, activity.shanMode);
			break;
		case R.id.set_item9:
			// The order open, close, count, pause matches RuleEditDialog.labels, because show
			// writes values[i] into fields[i].
			activity.ruleDialog.show(new int[] {activity.shanOpenTime, activity.shanCloseTime, activity.shanCaoTime, activity.shanStopTime});
			break;
		case R.id.set_item10:
			activity.onlyLockShan = !activity.onlyLockShan;
			activity.saveSettings();
			activity.updateLockShanView();
			break;
		case R.id.set_item11:
			activity.onlyNightShan = !activity.onlyNightShan;
			activity.saveSettings();
			activity.updateNightShanView();
			break;
		case R.id.set_item12:
			// Each tap builds a fresh DialogController with new dialogs, so no state from a
			// previous check carries over.
			new DialogController(activity).checkUpdate();
			break;
		case R.id.set_item13:
			activity.wifiGetImage = !activity.wifiGetImage;
			activity.saveSettings();
			activity.updateWifiView();
			break;
		case R.id.set_item14:
			activity.startActivity(new Intent(activity, SelfHelpActivity.class));
			break;
		case R.id.set_item15:
			activity.shanOutgo = !activity.shanOutgo;
			activity.saveSettings();
			activity.updateOutgoView();
			break;
		case R.id.set_item100:
			activity.startActivity(new Intent(activity, SelfAppActivity.class));
			break;
		}
	}
}
