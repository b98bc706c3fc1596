/*
 * Shows the text as a short toast over the given context.
 */
package com.brirovio.callb;

import android.content.Context;
import android.widget.Toast;

final class ToastUtil {
	static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
