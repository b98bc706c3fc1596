/*
 * On click, cancels the running preload, empties the pending preload positions and deletes each
 * plain file in the cache directory, so icons and APKs must be fetched again. Any failure, such as
 * listFiles returning null, is silently ignored.
 */
package com.brirovio.callb;

import android.view.View;

import java.io.File;

final class ClearCacheClickListener implements View.OnClickListener {
	final SelfAppActivity activity;
	ClearCacheClickListener(final SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}

	@Override
	public final void onClick(final View view) {
		try {
			ToastUtil.show(activity.getApplicationContext(), "已清理缓存");
			if (activity.preloadThread != null) {
				activity.preloadThread.cancelled = true;//用户手动点击缓存，取消接下来的预加载任务
			}
			activity.preloadPositions.clear();
			final File cache = new File(SelfAppActivity.cacheDir);
			final File[] files = cache.listFiles();
			int i = 0;
			for (i = 0;i < files.length;i++) {
				final File file = files[i];
				if (file.isFile()) {
					file.delete();
				}
			}
		} catch (final Exception ex) {
		}
	}
}
