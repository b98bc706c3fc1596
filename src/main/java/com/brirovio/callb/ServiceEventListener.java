package com.brirovio.callb;

/**
 * Told of a phone-state event that ends the call.
 */
interface ServiceEventListener {
	void onEvent();
}
