/*
 * Refreshes call info on message 0 and then battery info on message 22, two seconds later. Pending
 * 22 messages are removed first, so a burst of 0 messages gives one battery refresh 2 s after the
 * last one.
 */
package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler {
	final CallService owner;

	TickHandler(CallService service) {
		owner = service;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			CallService.refreshCallInfo(owner.getApplicationContext());
			owner.tickHandler.removeMessages(22);
			owner.tickHandler.sendEmptyMessageDelayed(22, 2000L);
		} else if (msg.what == 22) {
			CallService.refreshBatteryInfo(owner.getApplicationContext());
		}
	}
}
