/*
 * Ends the call in CallService whenever the event arrives.
 */
package com.brirovio.callb;

final class ServiceEventAdapter implements ServiceEventListener {
	final CallService owner;

	ServiceEventAdapter(CallService service) {
		owner = service;
	}

	public final void onEvent() {
		owner.endCall();
	}
}
