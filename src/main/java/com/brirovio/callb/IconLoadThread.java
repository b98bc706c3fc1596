/*
 * Drains the activity's icon queue on its own thread, taking each position under the queue's lock
 * and loading its icon into BitmapCache. On success it posts what 3 with the position. If loading
 * reports failure, the position goes to the preload queue so the file is downloaded. It stops when
 * the queue empties or cancelled is set.
 */
package com.brirovio.callb;

import android.os.Message;

final class IconLoadThread extends Thread {
	final SelfAppActivity activity;
	int currentIndex = -1;
	boolean cancelled;
	public IconLoadThread(final SelfAppActivity selfAppActivity) {
		super();
		cancelled = false;
		activity = selfAppActivity;
		start();
	}

	@Override
	public final void run() {
		while (!cancelled && activity.iconQueue.size() > 0) {
			try {
				synchronized (activity.iconQueue) {
					currentIndex = activity.iconQueue.remove(0);
				}
				final AppInfo ai = activity.appList.get(currentIndex);
				if (BitmapCache.loadBitmap(ai.imageFileName)) {
					if (!cancelled) {
						final Message msg = new Message();
						msg.what = 3;
						msg.arg1 = 1;
						msg.arg2 = currentIndex;
						activity.handler.sendMessage(msg);
					} else {
						BitmapCache.clear();
					}
				} else {
					activity.queuePreload(currentIndex);
					activity.startPreload();
				}
			} catch (final Exception ex) {
			}
		}
		activity.iconLoadThread = null;
	}
}
