/*
 * Keeps the overlay's battery text in step with ACTION_BATTERY_CHANGED broadcasts, showing a
 * charging or level label with a whole percent.
 */
package com.brirovio.callb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
	final StatusOverlay overlay;

	BatteryReceiver(StatusOverlay statusOverlay) {
		overlay = statusOverlay;
	}

	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			// percent is level scaled to 0-100 with integer division: level 37 of scale 50 gives
			// 74. When the extras are missing, level falls back to 0 and scale to 100, which gives
			// 0%.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), scale = intent
					.getIntExtra(BatteryManager.EXTRA_SCALE, 100), status = intent
					.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0), percent = level * 100
					/ scale;
			// Any other plug value, including 0 for unplugged, gets the level label.
			if (status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB)
				overlay.batteryView.setText("充电: " + percent + "%");
			else
				overlay.batteryView.setText("电量: " + percent + "%");
		}
	}
}
