package com.brirovio.callb;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK to DialogController.downloadDir + "com.brirovio.callb" and reports to
 * the controller's handler: what 1 with arg1 2 and the percentage in arg2, then arg1 1 done or 0
 * failed. A cancelled download stops reading, deletes its file and reports nothing more.
 */
final class ApkDownloadTask extends Thread {
	static final String apkPath = DialogController.downloadDir + "com.brirovio.callb";
	final DialogController controller;
	final String url;
	volatile boolean cancelled;

	ApkDownloadTask(final DialogController dialogController, final String u) {
		super();
		controller = dialogController;
		url = u;
		start();
	}

	@Override
	public final void run() {
		final Message msg = new Message();
		msg.what = 1;
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			final InputStream is = conn.getInputStream();
			new File(DialogController.downloadDir).mkdirs();
			final FileOutputStream fos = new FileOutputStream(apkPath);
			final int length = conn.getContentLength();
			final byte[] buffer = new byte[1024];
			int progress = 0;
			int count = 0;
			int ch;
			while (!cancelled && (ch = is.read(buffer)) > 0) {
				fos.write(buffer, 0, ch);
				count += ch;
				final int progressNew = (int)(count * 100L / length);
				if (progressNew > progress) {
					progress = progressNew;
					controller.handler.sendMessage(controller.handler.obtainMessage(1, 2, progress));
				}
			}
			fos.close();
			is.close();
			msg.arg1 = 1;
		} catch (final Exception ex) {
			msg.arg1 = 0;
		}
		if (cancelled) {
			new File(apkPath).delete();
			return;
		}
		controller.handler.sendMessage(msg);
	}
}
