package com.brirovio.callb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the location of a number by its first seven digits, in QueryActivity's cache or else on the
 * file server, and sends LocationHandler what 1 with number and result, or what 0 when there is none.
 */
final class LocationThread extends Thread {
	static final String locationUrl = "http://files.example/files/sample/location/";
	final String number;
	final Handler handler;

	LocationThread(String number, Handler handler) {
		this.number = number;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message msg = handler.obtainMessage(0);
		if (number.length() >= 7) {
			String prefix = number.substring(0, 7);
			String result = QueryActivity.cachedLocation(prefix);
			if (result == null)
				result = fetch(prefix);
			if (result != null) {
				Bundle data = new Bundle();
				data.putString("number", number);
				data.putString("result", result);
				msg.what = 1;
				msg.setData(data);
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * The file holds one GBK entry ended by '+', "归属地-prefix-place"; null when it cannot be had.
	 */
	static String fetch(String prefix) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(locationUrl + prefix).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			String entry = out.toString("GBK");
			String[] fields = entry.substring(0, entry.indexOf('+')).split("-");
			return fields[2].trim();
		} catch (Exception e) {
			return null;
		}
	}
}
