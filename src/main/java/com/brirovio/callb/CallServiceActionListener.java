package com.brirovio.callb;

import android.view.View;

final class CallServiceActionListener implements CallActionListener {
	final CallService owner;

	CallServiceActionListener(CallService service) {
		owner = service;
	}

	/**
	 * The location view is hidden before the call screen is cleared.
	 */
	public final void onClose() {
		owner.locationView.setVisibility(View.GONE);
		owner.clearCallScreen();
	}

	public final void onAnswer(boolean isLongClick) {
		if (!isLongClick) {
			if (!CallService.callActive)
				owner.acceptCall();
		} else {
			owner.answerCall();
		}
	}

	/**
	 * A long press leaves the call screen: the location view is hidden and the main screen shown.
	 */
	public final void onReject(boolean isLongClick) {
		if (!isLongClick) {
			if (!CallService.callActive)
				owner.cancelCall();
		} else {
			owner.locationView.setVisibility(View.GONE);
			CallService.showMainScreen(owner.getApplicationContext());
		}
	}

	public final void onSpeaker(boolean on) {
		if (!CallService.callActive) {
			if (on) {
				owner.speakerOn();
			} else {
				owner.speakerOff();
			}
		}
	}
}
