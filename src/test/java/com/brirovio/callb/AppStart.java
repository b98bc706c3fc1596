/*
 * Drives the app end to end under Robolectric with native graphics. It launches MainActivity from
 * the package's launch intent, then rings the phone through a broadcast so that CallService
 * starts, and waits for the caller's location line. It draws the windows into PNG files; save
 * stacks them on one screen-sized bitmap in the order given, so later windows cover earlier ones.
 */
package com.brirovio.callb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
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
 * The start command (README): launches the app as its host does, then brings up the file-server
 * stand-in and rings the phone, and saves a PNG of what each shows in target/start.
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
			// An exception thrown during setup is printed instead of failing the run, so the main
			// screen is still saved as far as it got.
			main.setup();
		} catch (RuntimeException e) {
			System.out.println("MainActivity stopped in onCreate's class-name check: " + e);
		}
		save(Collections.singletonList(activity.getWindow().getDecorView()), "main.png");

		// The phone rings: the manifest receiver hands the state to CallService, as the host does;
		// the caller's location comes from the file-server stand-in.
		FileServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
		// Idling the main looper delivers the broadcast; the intent the receiver started is then
		// taken from the application shadow and used to create and start the service by hand.
		ShadowLooper.idleMainLooper();
		CallService service = Robolectric.buildService(CallService.class, Shadows.shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// Polls up to 500 times at 10 ms, about five seconds, until the location view has text; if
		// it is still empty, the empty line is just printed.
		for (int i = 0; i < 500 && service.locationView.getText().length() == 0; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("location line: " + service.locationView.getText());
		FileServer.stop();
		// The call screen's views are windows added through the window manager, so its shadow
		// supplies the views to draw.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		save(wm.getViews(), "call.png");
	}

	/** Draws the windows one over another, each where its size, gravity and offsets put it. */
	static void save(List<View> windows, String name) throws Exception {
		// The canvas takes the first window's display size, and every window is measured against
		// that size.
		int w = windows.get(0).getResources().getDisplayMetrics().widthPixels;
		int h = windows.get(0).getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View view : windows) {
			WindowManager.LayoutParams lp = view.getLayoutParams() instanceof WindowManager.LayoutParams
					? (WindowManager.LayoutParams) view.getLayoutParams() : new WindowManager.LayoutParams();
			view.measure(spec(lp.width, w), spec(lp.height, h));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			Rect frame = new Rect();
			// Gravity.apply places the measured size inside the screen rectangle with the window's
			// x and y offsets, and the canvas is shifted to that frame's corner before drawing.
			Gravity.apply(lp.gravity, view.getMeasuredWidth(), view.getMeasuredHeight(), new Rect(0, 0, w, h), lp.x, lp.y, frame);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			view.draw(canvas);
			canvas.restore();
		}
		new File("target/start").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start/" + name);
	}

	static int spec(int size, int screen) {
		// WRAP_CONTENT lets a window be at most the screen size; every other value, fixed sizes
		// included, measures at exactly the screen size.
		return View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.WRAP_CONTENT
				? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
	}
}
