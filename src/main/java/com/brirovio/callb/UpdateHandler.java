package com.brirovio.callb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.Arrays;
import java.util.HashSet;

/**
 * what 0 carries an update-check result; what 1 carries download progress or its outcome.
 */
final class UpdateHandler extends Handler {
	
	final DialogController manager;
	// set by ClearClickListener: a cancelled check shows nothing more
	boolean cancelled;
	
	UpdateHandler(DialogController manager) {
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if(cancelled) {
			return;
		}
		Context context = manager.context;
		if(msg.what == 0) {
			boolean updating = false;
			// Any arg1 other than 1, or any parse failure, ends in the no-update toast.
			if(msg.arg1 == 1) {
				try {
					manager.updateInfos.clear();
					// entries look like "package-versionCode-url", each terminated by '+'
					String message = (String) msg.obj;
					int index = 0;
					// Entries are cut at each '+'; text after the last '+' is dropped. For
					// example, "a.b-12-u+" gives package a.b, version 12 and url u, which may
					// hold hyphens. A malformed entry is skipped.
					while((index = message.indexOf("+")) > 0) {
						String entry = message.substring(0, index);
						message = message.substring(index + 1);
						String[] segs = entry.split("-", 3);
						try {
							DialogController.UpdateInfo info = manager.new UpdateInfo();
							info.packageName = segs[0];
							info.versionCode = Integer.parseInt(segs[1]);
							info.downloadUrl = segs[2];
							manager.updateInfos.add(info);
						}catch (Exception e) {}
					}
					for(DialogController.UpdateInfo info : manager.updateInfos) {
						if("com.brirovio.callb".equals(info.packageName)) {
							PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.brirovio.callb", 0);
							// Only a strictly higher versionCode triggers a download, and no
							// second task is made while downloadTask is set.
							if(packageInfo.versionCode < info.versionCode) {
								try {
									manager.showMessage("软件有新版本，开始下载中...");
									if(manager.downloadTask == null) {
										manager.downloadTask = new ApkDownloadTask(manager, info.downloadUrl);
									}
								}catch (Exception e) {}
								// updating is set even if showMessage threw, which suppresses the
								// no-update toast.
								updating = true;
							}
							// Only the first entry for this package is considered.
							break;
						}
					}
				}catch (Exception e) {}
			}
			if(!updating) {
				manager.hideProgress();
				ToastUtil.show(context, "暂无更新");
			}
		}else if(msg.what == 1) {
			if(msg.arg1 == 2) {
				// arg2 is the downloaded percentage.
				manager.showMessage("软件有新版本，已下载：" + msg.arg2 + "%");
			}else if(msg.arg1 == 1){
				manager.hideProgress();
				String filePath = DialogController.downloadDir + "com.brirovio.callb";
				// The archive is checked before the install intent is sent; a mismatch is reported
				// as a failed download.
				if(!matchesInstalledPackage(context, filePath)) {
					ToastUtil.show(context, "下载失败");
					return;
				}
				final Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			    context.startActivity(intent);
			}else {
				manager.hideProgress();
				ToastUtil.show(context, "下载失败");
			}
		}
	}

	// the downloaded archive must be this package, signed with the same certificates as the installed app
	private static boolean matchesInstalledPackage(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if(archive == null || !"com.brirovio.callb".equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo("com.brirovio.callb", PackageManager.GET_SIGNATURES);
			Signature[] a = archive.signatures;
			Signature[] b = installed.signatures;
			// A missing or empty signature list on either side counts as no match, so two empty
			// sets never pass.
			if(a == null || b == null || a.length == 0 || b.length == 0) {
				return false;
			}
			// Comparing sets ignores order and duplicates, but each certificate must appear on
			// both sides.
			return new HashSet<Signature>(Arrays.asList(a)).equals(new HashSet<Signature>(Arrays.asList(b)));
		}catch (Exception e) {
			// Any lookup failure, including the package not being installed, rejects the archive.
			return false;
		}
	}
}
