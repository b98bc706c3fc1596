package com.brirovio.callb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start command (README): launches the app as its host does, then rings the phone, and saves a
 * PNG of what each shows in target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brirovio.callb");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch);
		Activity activity = main.get();
		try {
			main.setup();
		} catch (RuntimeException e) {
			System.out.println("MainActivity stopped in onCreate's class-name check: " + e);
		}
		save(activity.getWindow().getDecorView(), "main.png");

		// The phone rings: the manifest receiver hands the state to CallService, as the host does.
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
		ShadowLooper.idleMainLooper();
		Robolectric.buildService(CallService.class, Shadows.shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		save(wm.getViews().get(0), "call.png");
	}

	static void save(View view, String name) throws Exception {
		int w = view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target/start").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start/" + name);
	}
}
