/*
 * Runs DialogController's update check against FileServer. A background thread fetches the answer,
 * a handler on the main looper shows it, and if a newer version exists a download task writes the
 * archive to downloadDir and starts the package installer. setUp gives the installed package one
 * signature, and archiveSignedBy fakes what the package manager reads from the downloaded file, so
 * a signature mismatch can be tested. Each test joins the threads and idles the main looper
 * itself, since handler messages only run when the looper is idled.
 */
package com.brirovio.callb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogControllerTest {
	/**
	 * The installed package and the archive both use this name.
	 */
	static final String PKG = "com.brirovio.callb";
	Activity activity;
	PackageInfo installed;
	final List<String> shown = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		FileServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The mutable record lets tests change the installed version and signatures.
		installed = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG);
		installed.signatures = new Signature[] {new Signature("0a0b")};
	}

	private void archiveSignedBy(String sig) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = PKG;
		archive.signatures = new Signature[] {new Signature(sig)};
		// Keyed by the exact path the download is written to; the controller compares these
		// signatures with the installed ones.
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(DialogController.downloadDir + PKG, archive);
	}

	/** Runs a check to its end, noting each text the progress dialog shows. */
	private DialogController check() throws Exception {
		DialogController c = new DialogController(activity);
		// Each change to the progress dialog's message is appended to shown, in order.
		c.messageView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int st, int n, int a) {}
			public void onTextChanged(CharSequence s, int st, int b, int n) {}
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		c.checkUpdate();
		// Bounded joins keep a stuck thread from hanging the test.
		c.updateCheckThread.join(10000);
		// The check thread's result is a handler message, so only idling delivers it and may start
		// the download.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when no update was found or the check was cancelled.
		if (c.downloadTask != null) {
			c.downloadTask.join(10000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return c;
	}

	@Test
	public void newerVersionDownloadedAndInstalled() throws Exception {
		// The manifest's versionCode 1 is below update.zip's 2.
		assertEquals(1, activity.getPackageManager().getPackageInfo(PKG, 0).versionCode);
		archiveSignedBy("0a0b");
		check();
		// 2867 bytes read at most 1024 at a time: at least three steps
		assertTrue(shown.toString(), shown.size() >= 4 && shown.get(0).equals("软件有新版本，开始下载中...")
				&& shown.get(shown.size() - 1).equals("软件有新版本，已下载：100%"));
		assertTrue(new File(DialogController.downloadDir + PKG).length() > 2000);
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals("file://" + DialogController.downloadDir + PKG, i.getDataString());
	}

	@Test
	public void sameVersionHasNoUpdate() throws Exception {
		// Equal to the version on the server, so no download starts.
		installed.versionCode = 2;
		assertNull(check().downloadTask);
		assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mismatchedArchiveFails() throws Exception {
		archiveSignedBy("0c0d");
		check();
		// The whole archive arrives; the failure comes after it, at the signature comparison.
		assertTrue(shown.contains("软件有新版本，已下载：100%"));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelShowsNothingMore() throws Exception {
		DialogController c = new DialogController(activity);
		c.checkUpdate();
		// The dialog that checkUpdate shows, cancelled before its thread has answered.
		Dialog dialog = ShadowDialog.getLatestDialog();
		cancel(dialog);
		c.updateCheckThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(c.downloadTask);
		// The late answer is dropped: no toast and no download.
		assertNull(ShadowToast.getLatestToast());
	}

	/** 取消 on the progress dialog, which Back leaves open, ends a download still under way. */
	@Test
	public void cancelDuringDownloadEndsIt() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		ServerSocket server = SelfAppActivityTest.held(release);
		DialogController c = new DialogController(activity);
		c.checkUpdate();
		c.updateCheckThread.join(10000);
		// The check's answer names the held download.
		c.handler.removeMessages(0);
		// Text of the form package-version-url followed by +, pointing at the held server; version
		// 2 is above the installed 1.
		c.handler.sendMessage(c.handler.obtainMessage(0, 1, 0, PKG + "-2-http://files.example:" + server.getLocalPort() + "/u.apk+"));
		// The held server sends 1024 of 4096 bytes, so progress reaches 25 % and waits there.
		SelfAppActivityTest.await(() -> c.messageView.getText().toString().endsWith("25%"));
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.onBackPressed();
		assertTrue(progress.isShowing());
		// Cancel comes while the server still holds back the rest.
		cancel(progress);
		// Releasing lets the task read the next chunk, see the cancel and stop.
		release.countDown();
		c.downloadTask.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		server.close();
		assertFalse(progress.isShowing());
		// A cancelled download leaves no file behind.
		assertFalse(new File(DialogController.downloadDir + PKG).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	/** The dialog's 取消 button, under its text. */
	static void cancel(Dialog dialog) {
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
	}
}
