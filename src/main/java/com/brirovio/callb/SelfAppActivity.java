package com.brirovio.callb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Recommended apps: the list comes from the file server, icons are downloaded into cacheDir and
 * kept in BitmapCache, and a tap on an app not installed offers its APK for download.
 */
public class SelfAppActivity extends Activity {
	/** Downloaded icons and APKs; the same folder BitmapCache decodes from. */
	static final String cacheDir = ScreenMetrics.cacheDir;

	final ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	/** List positions whose icons wait to be decoded; IconLoadThread takes them from the front. */
	final ArrayList<Integer> iconQueue = new ArrayList<Integer>();
	/** List positions whose icon files wait to be downloaded. */
	final ArrayList<Integer> preloadPositions = new ArrayList<Integer>();
	AppListAdapter adapter;
	AppListHandler handler;
	ListView listView;
	TextView hintText;
	View downloadView;
	/** 0 while the panel offers the download, 1 while it shows the progress. */
	int downloadState;
	int downloadProgress;
	int selectedPosition;
	ApkDownloadThread downloadThread;
	ApkDownloadThread preloadThread;
	AppListLoadThread listLoadThread;
	IconLoadThread iconLoadThread;
	private TextView downloadText;
	private Button downloadButton;
	private int itemHeight;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_app);
		itemHeight = (int)(72 * getResources().getDisplayMetrics().density);
		handler = new AppListHandler(this);
		adapter = new AppListAdapter(this);
		listView = (ListView)findViewById(R.id.app_list);
		hintText = (TextView)findViewById(R.id.app_hint);
		downloadView = findViewById(R.id.app_download);
		downloadText = (TextView)findViewById(R.id.app_download_text);
		downloadButton = (Button)findViewById(R.id.app_download_btn);
		listView.setEmptyView(hintText);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppItemClickListener(this));
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		findViewById(R.id.app_back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.app_clear_cache).setOnClickListener(new ClearCacheClickListener(this));
		listLoadThread = new AppListLoadThread(this);
	}

	@Override
	protected void onDestroy() {
		if (listLoadThread != null) {
			listLoadThread.cancelled = true;
		}
		if (iconLoadThread != null) {
			iconLoadThread.cancelled = true;
		}
		if (preloadThread != null) {
			preloadThread.cancelled = true;
		}
		if (downloadThread != null) {
			downloadThread.cancelled = true;
		}
		BitmapCache.clear();
		super.onDestroy();
	}

	/**
	 * The installed versionCode of the package, or -1 when it is not installed, so that any
	 * minVersion counts as newer.
	 */
	int getInstalledVersion(final String packageName) {
		try {
			return getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (final PackageManager.NameNotFoundException ex) {
			return -1;
		}
	}

	/** Shows the download panel: 0 offers the selected app's APK, 1 shows the progress. */
	void updateDialog(final int state) {
		downloadState = state;
		if (state == 0) {
			downloadText.setText("下载安装 " + (appList.get(selectedPosition)).packageName + "？");
			downloadButton.setText("下载");
		} else {
			downloadText.setText("正在下载 " + downloadProgress + "%");
			downloadButton.setText("取消");
		}
		downloadView.setVisibility(View.VISIBLE);
	}

	/** Sizes the row; a row whose icon is not loaded yet shows a lighter placeholder. */
	void bindItemView(final Bitmap bm, final AppViewHolder holder) {
		holder.imageView.setMinimumHeight(itemHeight);
		holder.imageView.setBackgroundColor(bm == null ? 0x22FFFFFF : 0);
	}

	/**
	 * Queues the position's icon for decoding, at the front when first is set. The threads start
	 * themselves in their constructors and may end before the field is set, so a dead thread
	 * counts as none.
	 */
	void queueIconLoad(final int position, final boolean first) {
		synchronized (iconQueue) {
			if (first) {
				iconQueue.remove(Integer.valueOf(position));
				iconQueue.add(0, position);
			} else if (!iconQueue.contains(position)) {
				iconQueue.add(position);
			}
		}
		if (iconLoadThread == null || !iconLoadThread.isAlive()) {
			iconLoadThread = new IconLoadThread(this);
		}
	}

	/** Queues the position's icon file for download. */
	void queuePreload(final int position) {
		synchronized (preloadPositions) {
			if (!preloadPositions.contains(position)) {
				preloadPositions.add(position);
			}
		}
	}

	/** Downloads the first queued icon file unless a download is running. */
	void startPreload() {
		synchronized (preloadPositions) {
			if ((preloadThread == null || !preloadThread.isAlive()) && preloadPositions.size() > 0) {
				final int position = preloadPositions.get(0);
				final AppInfo ai = appList.get(position);
				preloadThread = new ApkDownloadThread(this, position, ai.iconUrl, ai.imageFileName, true);
			}
		}
	}
}
