/*
 * Parses help list text posted as what 0 into HelpItem entries and refreshes the adapter, showing
 * a failure hint if nothing was parsed.
 */
package com.brirovio.callb;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class HelpListHandler extends Handler {
	final SelfHelpActivity activity;
	HelpListHandler(final SelfHelpActivity selfHelpActivity) {
		activity = selfHelpActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			try {
				String rest = (String)msg.obj;
				int i = 0;
				while ((i = rest.indexOf("+")) > 0) {
					final String entry = rest.substring(0, i);
					rest = rest.substring(i + 1);
					final String[] segs = entry.split("-", 2);
					try {
						final HelpItem hi = new HelpItem(activity);
						hi.title = segs[0];
						hi.url = segs[1];
						activity.helpList.add(hi);
					} catch (final Exception ex) {
					}
				}
			} catch (final Exception ex) {
			}
			activity.adapter.notifyDataSetChanged();
			if (activity.helpList.size() == 0) {
				activity.hintText.setText("列表获取失败，请检查网络");
			}
		}
	}
}
