/*
 * Tests SelfAppActivity, which fetches an app list from FileServer on a background thread and
 * loads each row's icon. A click on a row either downloads the APK into cacheDir and starts the
 * installer, or says the app is already installed. Background work reports through the main
 * looper, so await idles it in short steps until a condition holds. held is a download server that
 * stalls partway, used by the cancel tests here and in DialogControllerTest.
 */
package com.brirovio.callb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfAppActivityTest {
	@After
	public void stopServer() {
		// Tests start the server themselves, or stop it to force a failure.
		FileServer.stop();
	}

	/** Runs the main looper until the background threads have brought about c (at most 10 s). */
	static void await(BooleanSupplier c) throws Exception {
		// Up to 500 rounds, each sleeping 10 ms and running 20 ms of looper time.
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertTrue(c.getAsBoolean());
	}

	static boolean hasIcon(SelfAppActivity a, int i) {
		View row = a.listView.getChildAt(i);
		// False while the row is not laid out or its bitmap is still null.
		return row != null && ((BitmapDrawable)((AppViewHolder)row.getTag()).imageView.getDrawable()).getBitmap() != null;
	}

	static SelfAppActivity open(boolean server) throws Exception {
		if (server) {
			FileServer.start();
		}
		SelfAppActivity a = Robolectric.setupActivity(SelfAppActivity.class);
		if (server) {
			// The sample list has two entries.
			await(() -> a.appList.size() == 2);
		}
		return a;
	}

	@Test
	public void listWithIconsDownloadsAndInstallsOrSaysInstalled() throws Exception {
		SelfAppActivity a = open(true);
		assertEquals("com.brirovio.sample.notes", a.appList.get(0).packageName);
		await(() -> hasIcon(a, 0) && hasIcon(a, 1));

		a.listView.performItemClick(a.listView.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, a.downloadView.getVisibility());
		a.findViewById(R.id.app_download_btn).performClick();
		// The download runs on its own thread, and the installer starts when it finishes.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		// The file is named package name, underscore, version code, then .apk.
		String apk = SelfAppActivity.cacheDir + "com.brirovio.sample.notes_3.apk";
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Same length as the file the server sends, so the whole body was saved.
		assertEquals(new File("stubs/www/files/sample/sample_app.apk").length(), new File(apk).length());
		assertEquals(View.GONE, a.downloadView.getVisibility());

		PackageInfo clock = new PackageInfo();
		clock.packageName = "com.brirovio.sample.clock";
		clock.versionCode = 2;
		// With this package installed, clicking its row shows a toast instead of the download
		// panel.
		shadowOf(a.getPackageManager()).installPackage(clock);
		a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
		assertEquals("应用已安装", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.downloadView.getVisibility());
	}

	@Test
	public void failedListShowsHintAndBadEntryIsSkipped() throws Exception {
		FileServer.stop();
		SelfAppActivity a = open(false);
		await(() -> a.hintText.getText().toString().equals("列表获取失败，请检查网络"));
		assertEquals(View.VISIBLE, a.hintText.getVisibility());

		// Entries end with + and their fields are split by -; package, minVersion and versionCode
		// come first, and p.b's non-numeric x makes its entry skipped.
		a.handler.handleMessage(a.handler.obtainMessage(0, "p.a-2-5-i-d+p.b-x-1-i-d+p.c-1-1-i-d+"));
		assertEquals(2, a.appList.size());
		AppInfo ai = a.appList.get(0);
		assertEquals(2, ai.minVersion);
		assertEquals(5, ai.versionCode);
		// The icon file is named package, underscore, version code, then .img.
		assertEquals("p.a_5.img", ai.imageFileName);
		assertEquals("p.c", a.appList.get(1).packageName);
	}

	/**
	 * A download on the file server's host that sends a quarter of its 4096 bytes, holds until
	 * release, then sends one more chunk and ends.
	 */
	static ServerSocket held(CountDownLatch release) throws Exception {
		// Port 0 takes any free port; a backlog of 1 is enough for one connection.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("files.example"));
		new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Skips the request headers up to the blank line.
				while (!request.readLine().isEmpty()) {
				}
				OutputStream out = s.getOutputStream();
				// Content-Length promises 4096 bytes but at most 2048 are sent, so the download
				// cannot complete.
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
				// 1024 of 4096 bytes, one quarter.
				out.write(new byte[1024]);
				out.flush();
				// Holds until the test counts the latch down.
				release.await();
				out.write(new byte[1024]);
				out.flush();
			} catch (Exception e) {
				// the test closed the server
			}
		}).start();
		return server;
	}

	@Test
	public void cancelWhileAChunkArrivesStopsTheDownloadWithoutInstalling() throws Exception {
		SelfAppActivity a = open(true);
		CountDownLatch release = new CountDownLatch(1);
		ServerSocket server = held(release);
		// Points the first app's download at the held server.
		a.appList.get(0).downloadUrl = "http://files.example:" + server.getLocalPort() + "/a.apk";
		a.listView.performItemClick(null, 0, 0);
		View button = a.findViewById(R.id.app_download_btn);
		button.performClick();
		ApkDownloadThread t = a.downloadThread;
		// Progress above zero means the first chunk has arrived and the thread waits for the next.
		await(() -> a.downloadProgress > 0);
		// A second click on the same button cancels.
		button.performClick();
		assertEquals(View.GONE, a.downloadView.getVisibility());
		assertTrue(t.cancelled);
		// The next chunk arrives after the cancel, and the thread must still stop without
		// finishing.
		release.countDown();
		t.join(6000);
		ShadowLooper.idleMainLooper();
		server.close();
		assertEquals(View.GONE, a.downloadView.getVisibility());
		// No partial file is left.
		assertFalse(new File(SelfAppActivity.cacheDir + "com.brirovio.sample.notes_3.apk").exists());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void clearCacheDeletesFilesAndPendingPreloads() throws Exception {
		SelfAppActivity a = open(false);
		// A subdirectory shows that only files are deleted.
		File dir = new File(SelfAppActivity.cacheDir, "keep");
		dir.mkdirs();
		File icon = new File(SelfAppActivity.cacheDir, "x_1.img");
		icon.createNewFile();
		// A pending preload that the clearing must drop.
		a.preloadPositions.add(3);
		a.findViewById(R.id.app_clear_cache).performClick();
		assertFalse(icon.exists());
		assertTrue(dir.exists());
		assertTrue(a.preloadPositions.isEmpty());
		assertEquals("已清理缓存", ShadowToast.getTextOfLatestToast());
	}
}
