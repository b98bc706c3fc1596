package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the view on any message, whatever its what or arguments.
 */
final class CallAfViewHandler extends Handler {
	
	final CallAfView view;

	CallAfViewHandler(CallAfView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// Reset must come first; initViews then rebuilds from the stored answered and drawnToggleOn.
		view.reset();
		view.initViews(view.answered, view.drawnToggleOn);
	}
}
