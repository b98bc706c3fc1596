/*
 * Handles the four message kinds the worker threads post to it. what 0 carries the list text, what
 * 1 ends a preload, what 2 reports APK download progress or result, and what 3 marks an icon as
 * now cached. It updates the activity's list, queues and views.
 */
package com.brirovio.callb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
final class AppListHandler extends Handler {
	final SelfAppActivity activity;
	AppListHandler(final SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		int i = 0;
		if (msg.what == 0) {
			try {
				String rest = (String)msg.obj;
				// Each entry ends with '+' and is split on '-' into package, minVersion,
				// versionCode, icon URL and download URL. The limit of 5 lets the download URL
				// contain '-'. For example "a.b-3-4-i-d+" adds one app with minVersion 3. Text
				// after the last '+' is ignored, and a '+' at the start of the remaining text
				// stops parsing.
				while ((i = rest.indexOf("+")) > 0) {
					final String entry = rest.substring(0, i);
					rest = rest.substring(i + 1);
					final String[] segs = entry.split("-", 5);
					try {
						final AppInfo ai = new AppInfo(activity);
						ai.packageName = segs[0];
						ai.minVersion = Integer.parseInt(segs[1]);
						ai.versionCode = Integer.parseInt(segs[2]);
						ai.iconUrl = segs[3];
						ai.downloadUrl = segs[4];
						ai.imageFileName = ai.packageName + "_" + ai.versionCode + ".img";
						activity.appList.add(ai);
					} catch (final Exception ex) {
					}
				}
			} catch (final Exception ex) {
			}
			activity.adapter.notifyDataSetChanged();
			if (activity.appList.size() == 0) {
				activity.hintText.setText("列表获取失败，请检查网络");
			}
		} else if (msg.what == 1) {
			if (msg.arg1 == 1) {
				final int firstPosition = activity.listView.getFirstVisiblePosition();
				// A finished preload becomes an icon load only for positions not scrolled above
				// the first visible row.
				if (msg.arg2 - firstPosition >= 0) {
					activity.queueIconLoad(msg.arg2, true);
				}
			}
			// Boxed so remove matches the stored position value; then the next queued preload is
			// started.
			activity.preloadPositions.remove(Integer.valueOf(msg.arg2));
			activity.startPreload();
		} else if (msg.what == 2) {
			if (msg.arg1 == 1) {
				activity.downloadView.setVisibility(View.GONE);
				final String path = SelfAppActivity.cacheDir + msg.obj;
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A file URI with the package-archive MIME type hands the downloaded APK to
				// whichever activity handles that type.
				intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			} else if (msg.arg1 == 2) {
				activity.downloadProgress = msg.arg2;
				activity.updateDialog(1);
			} else {
				activity.downloadView.setVisibility(View.GONE);
				ToastUtil.show(activity.getApplicationContext(), "安装包下载失败");
			}
		} else if (msg.what == 3) {
			try {
				final int firstPosition = activity.listView.getFirstVisiblePosition();
				if (msg.arg2 - firstPosition >= 0) {
					// getChildAt counts from the first visible row, so the position is shifted by
					// it. A row beyond the visible children yields null, and the catch absorbs the
					// resulting exception.
					final AppViewHolder holder = (AppViewHolder)activity.listView.getChildAt(msg.arg2 - firstPosition).getTag();
					final AppInfo ai = activity.appList.get(msg.arg2);
					final Bitmap bm = BitmapCache.getBitmap(ai.imageFileName);
					activity.bindItemView(bm, holder);
					holder.imageView.setImageBitmap(bm);
				}
			} catch (final Exception ex) {
			}
		}
	}
}
