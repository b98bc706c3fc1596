/*
 * Fetches the app list text over HTTP on its own thread, started by the constructor, decodes it as
 * GBK and posts it to the activity handler as a what 0 message. A non-200 status, an empty body or
 * any exception leaves obj null, and the handler then shows the failure hint.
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

final class AppListLoadThread extends Thread {
	final SelfAppActivity activity;
	boolean cancelled = false;
	public AppListLoadThread(final SelfAppActivity selfAppActivity) {
		super();
		activity = selfAppActivity;
		start();
	}

	@Override
	public final void run() {
		final Message msg = new Message();
		msg.what = 0;
		try {
			final HttpGet request = new HttpGet("http://files.example/files/sample/self_app_list.zip");
			final HttpParams httpParameters = request.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			final HttpResponse response = httpClient.execute(request);
			// cancelled is checked only after execute returns, so a cancel does not cut short the
			// ten-second connect or five-second read timeouts.
			if (!cancelled && response.getStatusLine().getStatusCode() == 200) {
				final HttpEntity entity = response.getEntity();
				final String result = EntityUtils.toString(entity, "GBK");//明确设置字符编码
				if (result != null && result.length() > 0) {
					msg.obj = result;
				}
			}
			httpClient.getConnectionManager().shutdown();
		} catch (final Exception ex) {
		}
		activity.listLoadThread = null;
		if (!cancelled) {
			activity.handler.sendMessage(msg);
		}
	}
}
