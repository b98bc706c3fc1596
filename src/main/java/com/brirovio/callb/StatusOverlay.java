/*
 * Draws a replacement status bar as a system overlay window: a row holding a dots label, the
 * battery text and the clock, sized from the screen width. show() builds the views and window
 * parameters once, adds the window, starts the clock and registers the battery receiver. hide()
 * reverses all three steps. updateTime() and TimeTickHandler form a loop in which each update
 * schedules the next one for the start of the following minute. BatteryReceiver writes into
 * batteryView.
 */
package com.brirovio.callb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public final class StatusOverlay {
	private Context context;
	private WindowManager.LayoutParams layoutParams;
	private LinearLayout barView;
	private TextView timeView;
	TextView batteryView;
	private boolean shown, receiverRegistered;
	private Handler tickHandler=new TimeTickHandler(this);
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	final void updateTime() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY), minute = cal
				.get(Calendar.MINUTE), second = cal.get(Calendar.SECOND);
		// Hours and minutes are zero-padded to two digits, so 9:05 shows as 09:05.
		String timeStr = "";
		if (hour < 10)
			timeStr = timeStr + 0;
		timeStr = timeStr + hour + ":";
		if (minute < 10)
			timeStr = timeStr + 0;
		timeStr = timeStr + minute;
		timeView.setText(timeStr);
		// The next update lands on the minute boundary: at 10:07:45 the delay is 15000 ms, so the
		// next call comes at 10:08:00.
		int delay = (60 - second) * 1000;
		tickHandler.sendEmptyMessageDelayed(0, delay);
	}

	public final void show(Context context, WindowManager wm) {
		// A show() while already shown does nothing, so the window is never added twice.
		if (shown)
			return;
		this.context = context;
		// The views survive hide(), so later calls reuse them with the saved layoutParams.
		if (barView == null) {
			barView = new LinearLayout(this.context);
			// The unit is a tenth of the screen width, so the bar is one status-bar line high.
			int unit = ScreenMetrics.screenWidth(this.context) / 10;
			TextView dotsView = new TextView(this.context);
			dotsView.setText("。。。");
			dotsView.setTextColor(0xFFFFFFFF);
			dotsView.setIncludeFontPadding(false);
			dotsView.getPaint().setFakeBoldText(true);
			// Sizes are in pixels scaled from that unit. A screen width of 1000 gives 20 px dots,
			// 56 px time text and 54 px battery text.
			dotsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.2f);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					1);
			barView.addView(dotsView, lp);
			timeView = new TextView(this.context);
			timeView.setText("12:34");
			timeView.setTextColor(0xDDFFFFFF);
			timeView
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.56f);
			timeView.setTextScaleX(1.1f);
			timeView.setIncludeFontPadding(false);
			batteryView = new TextView(this.context);
			batteryView.setText("100%");
			batteryView.setTextColor(0xDDFFFFFF);
			batteryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					unit * 0.54f);
			batteryView.setIncludeFontPadding(false);
			batteryView.setPadding(0, 0, (int) (unit * .4f), 0);

			barView.setGravity(Gravity.CENTER_VERTICAL);
			barView.setPadding((int) (unit * .4f), (int) (unit
					* .2f), (int) (unit * .3f), 0);
			barView.addView(batteryView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			barView.addView(timeView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams = new WindowManager.LayoutParams();
			// From API 26 the application overlay type is used, and below it the older system
			// error type; both need overlay permission.
			layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			layoutParams.format = PixelFormat.RGBA_8888;
			// The window takes no focus and no touches, so input goes to whatever lies beneath it.
			// It may also lie over the system status bar area.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.x = 0;
			layoutParams.y = 0;
		}
		// Any failure while adding the window is swallowed. shown then stays false and the clock
		// and receiver stay unstarted, so a later show() can try again.
		try {
			wm.addView(barView, layoutParams);
			shown = true;
			updateTime();
			// receiverRegistered keeps the receiver from being registered twice across shows.
			if (!receiverRegistered) {
				this.context
						.registerReceiver(batteryReceiver,
								new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				receiverRegistered = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call when not shown: it still stops the clock messages and unregisters the receiver
	 * if one is registered.
	 */
	public final void hide(WindowManager wm) {
		if (shown) {
			wm.removeView(barView);
			shown = false;
		}
		// Removing all messages breaks the updateTime loop; without this the clock would keep
		// rescheduling after the window is gone.
		tickHandler.removeCallbacksAndMessages(null);
		if (receiverRegistered) {
			context.unregisterReceiver(batteryReceiver);
			receiverRegistered = false;
		}
	}
}
