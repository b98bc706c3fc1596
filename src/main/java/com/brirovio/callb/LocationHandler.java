/*
 * Handles messages for CallService. Message 98 ends the call, and any other message updates the
 * location view.
 */
package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

final class LocationHandler extends Handler {
	final CallService owner;

	LocationHandler(CallService service) {
		owner = service;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 98) {
			owner.endCall();
		} else {
			// Codes other than 1 show the unknown-location label. Code 1 caches the result under
			// the number's first seven characters and shows it followed by PhoneLocator's text.
			String location="未知归属地";
			if(msg.what==1) {
				String phoneNumber=msg.getData().getString("number");
				String result=msg.getData().getString("result");
				String phonePrefix=phoneNumber.substring(0, 7);
				QueryActivity.cacheLocation(phonePrefix, result);
				location=result+" "+PhoneLocator.lookup(phoneNumber);
			}
			owner.locationView.setLocation(location);
		}
	}
}
