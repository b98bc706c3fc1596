package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the view on any message, whatever its what or arguments.
 */
final class CallAeViewHandler extends Handler {
	
	final CallAeView callView;

	CallAeViewHandler(CallAeView callView) {
		this.callView = callView;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// Reset must come first; initViews then rebuilds from the stored answered and drawnToggleOn.
		callView.reset();
		callView.initViews(callView.answered, callView.drawnToggleOn);
	}
}
