/*
 * Forwards the end callback to CallService.endCall(); the result callback does nothing.
 */
package com.brirovio.callb;

final class ServiceCallbackAdapter implements ServiceCallback {
	final CallService owner;

	ServiceCallbackAdapter(CallService service) {
		owner = service;
	}

	public final void onEnd() {
		owner.endCall();
	}

	public final void onResult(boolean bool) {
	}
}
