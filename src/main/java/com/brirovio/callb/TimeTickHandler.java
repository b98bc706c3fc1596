/*
 * Calls updateTime() on each message, which schedules the next message and so keeps the minute
 * clock running.
 */
package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

final class TimeTickHandler extends Handler {
	final StatusOverlay overlay;

	TimeTickHandler(StatusOverlay statusOverlay) {
		overlay = statusOverlay;
	}

	public final void handleMessage(Message msg) {
		overlay.updateTime();
	}
}
