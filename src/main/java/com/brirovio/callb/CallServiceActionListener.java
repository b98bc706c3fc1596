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

	public final void onAnswer(boolean finished) {
		if (!finished) {
			if (!CallService.callActive)
				owner.acceptCall();
		} else {
			owner.answerCall();
		}
	}

	/**
	 * Once the reject or hang-up animation has finished, the call screen is left: the location view
	 * is hidden and the main screen shown.
	 */
	public final void onReject(boolean finished) {
		if (!finished) {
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
