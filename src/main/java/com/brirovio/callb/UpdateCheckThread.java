/*
 * Fetches update text over HTTP on its own thread for a DialogController. A non-empty 200 response
 * gives arg1 1 with the text in obj; otherwise arg1 stays 0. Unless cancelled, it then dismisses
 * the controller's check dialog and posts the message.
 */
package com.brirovio.callb;

import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class UpdateCheckThread extends Thread {
	final DialogController controller;
	boolean cancelled;
	public UpdateCheckThread(final DialogController dialogController) {
		super();
		cancelled = false;
		controller = dialogController;
		start();
	}
	@Override
	public final void run() {
		final Message msg = new Message();
		msg.what = 0;
		try {
			final long startTime = System.currentTimeMillis();
			final HttpGet request = new HttpGet("http://files.example/files/sample/update.zip");
			final HttpParams httpParameters = request.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			final HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				final HttpEntity entity = response.getEntity();
				final String result = EntityUtils.toString(entity, "GBK");//明确设置字符编码
				if (result != null && result.length() > 0) {
					msg.arg1 = 1;
					msg.obj = result;
				}
			}
			httpClient.getConnectionManager().shutdown();
			final long endTime = System.currentTimeMillis();
			final long duratime = endTime - startTime;
			// For example, a 200 ms response sleeps 300 ms more; a cancel set before this point
			// skips the wait.
			if (!cancelled && duratime < 500) {
				sleep(500 - duratime);//至少等待0.5秒
			}
		} catch (final Exception ex) {
			msg.arg1 = 0;
		}
		if (!cancelled) {
			controller.dismissCheckDialog();
			controller.handler.sendMessage(msg);
		}
	}
}
