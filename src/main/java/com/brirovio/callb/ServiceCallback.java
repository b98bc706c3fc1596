package com.brirovio.callb;

/**
 * What a background part of CallService reports: onEnd when it found the call over, onResult when
 * it finishes.
 */
interface ServiceCallback {
	void onEnd();
	void onResult(boolean bool);
}
