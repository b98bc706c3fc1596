/*
 * Downloads one file from a URL into the shared cache directory on its own thread and reports to
 * the activity's handler. A preload run (message what 1) stays silent until it ends. A visible
 * download (what 2) also posts progress with arg1 2 and a percentage in arg2. The final message
 * carries arg1 1 and the file name on success, or arg1 0 after any exception, with the list
 * position in arg2. Setting cancelled from another thread stops the copy loop, deletes the partial
 * file and suppresses the final message.
 */
package com.brirovio.callb;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadThread extends Thread {
	int progress;//当前进度
	boolean preload;//是否为预加载线程，预加载线程不显示进度
	int position;
	boolean cancelled;
	String url;
	String fileName;
	final SelfAppActivity activity;

	public ApkDownloadThread(final SelfAppActivity selfAppActivity, final int position, final String url, final String fileName, final boolean preload) {
		super();
		cancelled = false;
		activity = selfAppActivity;
		this.position = position;
		this.url = url;
		this.fileName = fileName;
		this.preload = preload;
		// The thread starts itself here, so every field must already be assigned before this call.
		start();
	}

	@Override
	public final void run() {
		final Message msg = new Message();
		if (preload) {
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		try {
			final long startTime = System.currentTimeMillis();
			final URL downloadUrl = new URL(url);
			final HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);//连接超时设为10秒
			conn.setReadTimeout(5000);//读取超时设为5秒
			conn.connect();
			final InputStream is = conn.getInputStream();
			if (!cancelled) {
				File file = new File(SelfAppActivity.cacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Any earlier copy is deleted so the new file is written from scratch; cacheDir is
				// joined by plain concatenation, so it must end with a path separator.
				file = new File(SelfAppActivity.cacheDir + fileName);
				if (file.exists()) {
					file.delete();
				}

				final int length = conn.getContentLength();
				final FileOutputStream fos = new FileOutputStream(file);
				int ch = 0;
				final byte[] buffer = new byte[1024];
				int count = 0;
				while (!cancelled && (ch = is.read(buffer)) > 0) {
					fos.write(buffer, 0, ch);
					if (!preload) {
						count += ch;
						// For example, 512000 of 1024000 bytes gives 50. If the server reports no
						// length (-1), the ratio is negative, so no progress is posted.
						int progressNew = (int)((count * 1.0f / length) * 100);
						if (progressNew >= 100) {
							progressNew = 99;//下载完成前进度最多为99
						}
						if (!cancelled && progressNew > progress) {
							progress = progressNew;
							final Message msg2 = new Message();
							msg2.what = 2;
							msg2.arg1 = 2;
							msg2.arg2 = progress;
							activity.handler.sendMessage(msg2);
						}
					}
				}
				fos.flush();
				fos.close();
				is.close();
				if (cancelled) {
					file.delete();
				}
				msg.arg1 = 1;
				msg.obj = fileName;
				final long endTime = System.currentTimeMillis();
				final long duratime = endTime - startTime;
				if (duratime < 100) {
					sleep(100 - duratime);//至少等待0.1秒
				}
			}
		} catch (final Exception ex) {
			msg.arg1 = 0;
		}
		// The activity's reference is cleared even after a failure, so a later request can start a
		// new thread.
		if (preload) {
			activity.preloadThread = null;
		} else {
			activity.downloadThread = null;
		}
		if (!cancelled) {
			msg.arg2 = position;
			activity.handler.sendMessage(msg);
		}
	}
}
