package com.brirovio.callb;

final class NoOpCallbackAdapter implements ServiceCallback {
	final CallService owner;

	NoOpCallbackAdapter(CallService service) {
		owner = service;
	}

	public final void onEnd() {
		owner.endCall();
	}

	/**
	 * Results are ignored, and only onEnd acts.
	 */
	public final void onResult(boolean bool) {
	}
}
