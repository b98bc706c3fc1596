package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the view on any message, whatever its what or arguments.
 */
final class CallAgViewHandler extends Handler {
	
	final CallAgView view;

	CallAgViewHandler(CallAgView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// Reset must come first; initViews then rebuilds from the stored answered and picture.
		view.reset();
		view.initViews(view.answered, view.picture);
	}
}
