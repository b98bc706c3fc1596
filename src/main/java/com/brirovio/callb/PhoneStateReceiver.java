package com.brirovio.callb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Starts CallService on boot and hands it each phone state with the incoming number.
 */
public final class PhoneStateReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, CallService.class);
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			service.putExtra("state", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
			service.putExtra("number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
		}
		context.startService(service);
	}
}
