package com.brirovio.callb;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.telephony.TelephonyManager;

/**
 * Blinks the camera torch in cycles of times = {open ms, close ms, blinks, pause ms} until it is
 * interrupted. Before each cycle it looks at the phone: once idle, the call is over and it reports
 * onEnd. Last it reports onResult(whether the torch was lit).
 */
final class LedFlashThread extends Thread {
	final CameraManager cameraManager;
	final TelephonyManager telephonyManager;
	final int[] times;
	final ServiceCallback callback;

	LedFlashThread(Context context, int[] times, ServiceCallback callback) {
		cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.times = times;
		this.callback = callback;
	}

	@Override
	public final void run() {
		boolean lit = false;
		try {
			String cameraId = cameraManager.getCameraIdList()[0];
			try {
				while (!isInterrupted()) {
					if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						callback.onEnd();
						break;
					}
					for (int i = 0; i < times[2]; i++) {
						cameraManager.setTorchMode(cameraId, true);
						lit = true;
						sleep(times[0]);
						cameraManager.setTorchMode(cameraId, false);
						sleep(times[1]);
					}
					sleep(times[3]);
				}
			} catch (InterruptedException e) {
			} finally {
				cameraManager.setTorchMode(cameraId, false);
			}
		} catch (Exception e) {
			// No camera, or its torch is taken.
		}
		callback.onResult(lit);
	}
}
