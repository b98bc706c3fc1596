/*
 * Builds two non-cancelable dialogs up front: a fixed "checking" dialog and a message dialog whose
 * text comes from showMessage. checkUpdate shows the first and creates an UpdateCheckThread with
 * this controller. The thread and the UpdateHandler then drive the dialogs through
 * dismissCheckDialog, showMessage and hideProgress. The controller also carries the state they
 * share: handler, updateInfos and downloadTask.
 */
package com.brirovio.callb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Update check: a check dialog with a cancel button while UpdateCheckThread runs, then the
 * messages and download progress that UpdateHandler shows, with a cancel button of their own.
 */
final class DialogController {
	static final String downloadDir = ScreenMetrics.cacheDir;
	final Context context;
	/**
	 * The same object as updateHandler, typed as a plain Handler and fixed once the constructor
	 * has run.
	 */
	final Handler handler;
	UpdateHandler updateHandler;
	UpdateCheckThread updateCheckThread;
	/**
	 * Starts empty with each new controller.
	 */
	final List<UpdateInfo> updateInfos = new ArrayList<UpdateInfo>();
	ApkDownloadTask downloadTask;
	private final Dialog checkDialog, progressDialog;
	final TextView messageView;

	/**
	 * One entry of update.zip.
	 */
	final class UpdateInfo {
		String packageName;
		int versionCode;
		String downloadUrl;
	}

	DialogController(Activity activity) {
		context = activity;
		// The handler gets this controller before the dialogs and messageView are assigned, so
		// anything it reads from the controller during its own construction is still null.
		updateHandler = new UpdateHandler(this);
		handler = updateHandler;
		// Paddings are given in dp and multiplied by density; at density 2.0, 20 becomes 40 px and
		// 10 becomes 20 px.
		final float density = activity.getResources().getDisplayMetrics().density;
		final LinearLayout checkView = new LinearLayout(activity);
		checkView.setOrientation(LinearLayout.VERTICAL);
		checkView.setGravity(Gravity.CENTER_HORIZONTAL);
		checkView.setPadding((int)(20 * density), (int)(20 * density), (int)(20 * density), (int)(10 * density));
		final TextView checkText = new TextView(activity);
		checkText.setText("正在检查更新...");
		checkText.setTextSize(16);
		checkView.addView(checkText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each dialog needs its own Button, because a view can have only one parent; both buttons
		// get a ClearClickListener on this controller.
		checkView.addView(cancelButton(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		checkDialog = new Dialog(activity);
		// With setCancelable(false) the back key does not close the dialog, so only the cancel
		// button or dismissCheckDialog removes it.
		checkDialog.setCancelable(false);
		checkDialog.setContentView(checkView);

		// Kept as a field so that showMessage can change the progress dialog's text after
		// construction.
		messageView = new TextView(activity);
		messageView.setTextSize(16);
		messageView.setPadding((int)(20 * density), (int)(20 * density), (int)(20 * density), (int)(20 * density));
		final LinearLayout progressView = new LinearLayout(activity);
		progressView.setOrientation(LinearLayout.VERTICAL);
		progressView.setGravity(Gravity.CENTER_HORIZONTAL);
		progressView.addView(messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressView.addView(cancelButton(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDialog = new Dialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(progressView);
	}

	private Button cancelButton(Activity activity) {
		final Button button = new Button(activity);
		button.setText("取消");
		button.setOnClickListener(new ClearClickListener(this));
		return button;
	}

	final void checkUpdate() {
		checkDialog.show();
		// The dialog is shown before the thread object is made, so it is already up whenever the
		// check reports back.
		updateCheckThread = new UpdateCheckThread(this);
	}

	/**
	 * Called from UpdateCheckThread too: Dialog.dismiss hands itself to the main thread.
	 */
	final void dismissCheckDialog() {
		checkDialog.dismiss();
	}

	final void showMessage(String message) {
		messageView.setText(message);
		// Repeated calls, such as progress updates, only replace the text and leave an already
		// visible dialog as it is.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	final void hideProgress() {
		// The dialog object survives dismissal, so a later showMessage shows it again with the new
		// text.
		progressDialog.dismiss();
	}
}
