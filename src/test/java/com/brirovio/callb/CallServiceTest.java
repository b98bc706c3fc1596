/*
 * Drives CallService in Robolectric the way the phone does: each phone state is broadcast, and the
 * intent the manifest receiver starts is captured and handed to one ServiceController that the
 * whole test reuses. Assertions then read the service's static flags (windowVisible, callActive,
 * closeOnPause), the views held by the shadow window manager, started activities and shared
 * preferences. Tests that wait on background answers poll with waitFor, which idles the main
 * looper so that work posted from other threads takes effect. tearDown destroys the service the
 * controller holds.
 */
package com.brirovio.callb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
	/**
	 * These default SharedPreferences are the same ones the service reads, so edits saved with
	 * commit() are seen before the next phone state.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Built on the first phone() call and reused afterwards, so later states reach the same
	 * service instance; it stays null in tests that never call phone().
	 */
	ServiceController<CallService> controller;

	@After
	public void tearDown() {
		// Tests that build their service directly never set the controller, hence the null check.
		if (controller != null)
			controller.destroy();
	}

	/** A phone state goes through the manifest receiver to the service. */
	CallService phone(String state, String number) {
		// A null number still puts the extra, with a null value.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Delivery to the receiver is posted on the main looper, which must be idled before the
		// started service can be read.
		ShadowLooper.idleMainLooper();
		// Robolectric records startService calls instead of running them; this pops the intent the
		// receiver sent, or null if it started nothing.
		Intent started = shadowOf(app).getNextStartedService();
		// create() runs only once; later calls only swap the intent, so the service keeps its
		// state from RINGING to IDLE.
		controller = controller == null ? Robolectric.buildService(CallService.class, started).create()
				: controller.withIntent(started);
		// Delivers the captured intent to onStartCommand with flags 0 and start id 1.
		controller.startCommand(0, 1);
		return controller.get();
	}

	List<View> windows() {
		// The shadow keeps the views added through WindowManager and not yet removed, in the order
		// they were added, so get(0) is the first window shown.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 10 ms, about 3 s, after which the final assertTrue fails the test.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void ringingShowsThemeWindowAndCallEndRemovesIt() {
		prefs.edit().putInt("theme", 1).commit();
		phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		assertTrue(CallService.windowVisible);
		assertFalse(CallService.callActive);
		assertTrue(windows().get(0) instanceof CallAbView);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertFalse(CallService.windowVisible);
		assertTrue(windows().isEmpty());
	}

	/** In every theme the caller's number is centred, and 链接 shows only when both prefs exist. */
	@Test
	public void everyThemeCentresTheCallerAndLinksOnlyWithBothPrefs() {
		// The number's line must centre on half of this width, with 2 px tolerance.
		int w = app.getResources().getDisplayMetrics().widthPixels;
		// Themes 0 to 6, each run twice: once without urlValue and once with it.
		for (int theme = 0; theme < 7; theme++) {
			for (String url : new String[] {null, "http://files.example/"}) {
				// imageUrl is always set, so only urlValue decides the visibility of view 1020.
				prefs.edit().putInt("theme", theme).putString("imageUrl", "i").putString("urlValue", url).commit();
				phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
				// getLayout below needs a laid-out view, so the window is passed through laidOut
				// first.
				View screen = CallAaViewTest.laidOut(windows().get(0));
				assertEquals("theme " + theme, url == null ? View.GONE : View.VISIBLE, screen.findViewById(1020).getVisibility());
				for (TextView t : texts(screen, "13800138000")) {
					int[] at = new int[2];
					t.getLocationInWindow(at);
					// Window x of the view, plus its left padding, plus the midpoint of the first
					// line; a line running from 100 to 260 in a view at x 0 with no padding
					// centres at 180.
					float centre = at[0] + t.getTotalPaddingLeft() + (t.getLayout().getLineLeft(0) + t.getLayout().getLineRight(0)) / 2;
					assertEquals("theme " + theme, w / 2f, centre, 2);
				}
				// Ending the call removes the window, so the next round's get(0) is the new one.
				phone(TelephonyManager.EXTRA_STATE_IDLE, null);
			}
		}
	}

	/** A phone may send RINGING without the number first: the one with it shows that caller. */
	@Test
	public void ringingWithTheNumberAfterOneWithoutShowsTheCaller() {
		phone(TelephonyManager.EXTRA_STATE_RINGING, null);
		phone(TelephonyManager.EXTRA_STATE_RINGING, "13912345678");
		assertEquals(2, windows().size());
		// Once a RINGING state carries the number, it appears in two TextViews of the first
		// window.
		assertEquals(2, texts(windows().get(0), "13912345678").size());
		phone(TelephonyManager.EXTRA_STATE_RINGING, null);
		// A later RINGING without a number keeps the caller already shown.
		assertEquals(2, texts(windows().get(0), "13912345678").size());
	}

	/**
	 * Depth-first search for TextViews whose whole text equals the string; a matching TextView is
	 * not searched further.
	 */
	static List<TextView> texts(View v, String text) {
		List<TextView> found = new ArrayList<>();
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			found.add((TextView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) v).getChildAt(i), text));
		return found;
	}

	@Test
	public void previewTouchesNoCallButARealCallIs() {
		// Built without phone(), so the controller stays null for this instance and it is
		// destroyed by hand at the end.
		CallService service = Robolectric.buildService(CallService.class,
				new Intent(app, CallService.class).putExtra("preview", true)).create().startCommand(0, 1).get();
		// The preview extra alone marks the call active and sets closeOnPause.
		assertTrue(CallService.callActive && CallService.closeOnPause);
		assertTrue(windows().get(0) instanceof CallAaView);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		CallServiceActionListener listener = new CallServiceActionListener(service);
		listener.onSpeaker(true);
		listener.onAnswer(true);
		// In preview, the speaker and answer callbacks change nothing: speakerphone stays off and
		// no activity starts.
		assertFalse(audio.isSpeakerphoneOn());
		assertNull(shadowOf(app).getNextStartedActivity());
		// closeWindow is static and takes a Context, so it closes the preview without the service
		// instance.
		CallService.closeWindow(app);
		assertTrue(windows().isEmpty());

		phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		// A new listener bound to the controller's service; the earlier one stays bound to the
		// preview service.
		listener = new CallServiceActionListener(controller.get());
		listener.onSpeaker(true);
		listener.onAnswer(true);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(AnswerCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		listener.onClose();
		assertFalse(CallService.windowVisible);
		// The preview service has no controller, so tearDown would not destroy it.
		service.onDestroy();
	}

	@Test
	public void locationIsShownAndCachedElseUnknown() throws Exception {
		// The location query goes to FileServer, which must be up before the call arrives.
		FileServer.start();
		CallService service = phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		// The lookup finishes off the main thread; waitFor idles the looper until the view shows
		// the location followed by the carrier.
		waitFor(() -> "广东广州 移动".equals(service.locationView.getText().toString()));
		// The cache is keyed by the first seven digits of the number.
		assertEquals("广东广州", QueryActivity.cachedLocation("1380013"));
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		phone(TelephonyManager.EXTRA_STATE_RINGING, "13900000000");
		// The captured service is still the current one, because the controller is reused.
		waitFor(() -> "未知归属地".equals(service.locationView.getText().toString()));
		// lookup answers from the prefix alone: 130 and 189 give a carrier name, and a landline
		// prefix gives an empty string.
		assertEquals("联通", PhoneLocator.lookup("13012345678"));
		assertEquals("电信", PhoneLocator.lookup("18912345678"));
		assertEquals("", PhoneLocator.lookup("01012345678"));
	}

	@Test
	public void barShowsBatteryWithTheWindowAndHidesWithIt() {
		prefs.edit().putBoolean("topShow", true).commit();
		// A sticky broadcast still reaches receivers registered later; a level of 45 on a scale of
		// 50 is 90 %.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
		phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		// With topShow on there are three windows, and the bar is the one at index 1.
		assertEquals(3, windows().size());
		for (View window : windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
			assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
			// Touched, never typed into: Back stays with the app below.
			assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		}
		// One line across the top: the texts lie inside the bar's window.
		ViewGroup bar = (ViewGroup) windows().get(1);
		int w = app.getResources().getDisplayMetrics().widthPixels;
		// Full width, free height, as for a bar across the top.
		bar.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, w, bar.getMeasuredHeight());

		// Less than a quarter of the screen width tall.
		assertTrue(bar.getMeasuredHeight() < w / 4);
		// Child 2's right edge stays within the screen width, so nothing runs off the side.
		assertTrue(bar.getChildAt(2).getRight() <= w);
		// Two seconds of looper time let the battery reading reach the view.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// 45 / 50 = 0.9, shown as 90 with the charging label because EXTRA_PLUGGED is non-zero.
		assertEquals("充电: 90%", controller.get().statusOverlay.batteryView.getText().toString());
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void torchBlinksByTheCustomRuleAndStopsWhenTheCallEnds() throws Exception {
		CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
		ShadowCameraManager shadowCamera = Shadow.extract(camera);
		// One camera, id 0, gives the torch something to switch.
		shadowCamera.addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
		AtomicInteger blinks = new AtomicInteger();
		// Counts only switch-ons, so each blink counts once.
		camera.registerTorchCallback(new CameraManager.TorchCallback() {
			@Override
			public void onTorchModeChanged(String id, boolean on) {
				if (on)
					blinks.incrementAndGet();
			}
		}, null);
		prefs.edit().putBoolean("shanIncome", true).putInt("shanMode", 3).putInt("shanOpenTime", 20)
				.putInt("shanCloseTime", 20).putInt("shanCaoTime", 2).putInt("shanStopTime", 600).commit();
		// The flash thread reads the call state, which needs this permission, and it stops once
		// the state reads idle.
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		CallService service = phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		// Kept before the call ends so it can be joined afterwards.
		Thread flash = service.flashThread;
		waitFor(() -> blinks.get() == 2);
		// After two blinks, the count must still be two 200 ms later, well under the 600 set as
		// shanStopTime, and the torch must be off.
		Thread.sleep(200);
		assertEquals(2, blinks.get());
		assertFalse(shadowCamera.getTorchMode("0"));
		// The flash thread finds the phone idle and ends the call.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// A bounded wait: a thread that never ends fails the checks below instead of hanging the
		// test.
		flash.join(2000);
		waitFor(() -> !CallService.windowVisible);
		assertEquals(2, blinks.get());
		assertFalse(shadowCamera.getTorchMode("0"));
	}

	@Test
	public void flashRules() {
		// With no preferences set, the result is 100, 200, 2, 1200.
		assertArrayEquals(new int[] {100, 200, 2, 1200}, CallService.flashTimes(prefs));
		// Mode 0 cuts the count to 1, and the two only-flags limit flashing by lock state and
		// hour.
		prefs.edit().putInt("shanMode", 0).putBoolean("onlyLockShan", true).putBoolean("onlyNightShan", true).commit();
		assertEquals(1, CallService.flashTimes(prefs)[2]);
		// The second argument is whether the screen is locked, the third is the hour: unlocked at
		// 23 is refused.
		assertFalse(CallService.flashAllowed(prefs, false, 23));
		assertTrue(CallService.flashAllowed(prefs, true, 23));
		// Hour 6 still passes and 7 does not, while 23 passes, so the allowed span wraps past
		// midnight and ends before 7.
		assertTrue(CallService.flashAllowed(prefs, true, 6));
		assertFalse(CallService.flashAllowed(prefs, true, 7));
	}

	@Test
	public void answerActivityClosesOnTouchAndOnHangUp() {
		Activity touched = Robolectric.buildActivity(AnswerCallActivity.class).setup().get();
		// The activity's own view is the first child of android.R.id.content.
		View root = touched.findViewById(android.R.id.content);
		((android.view.ViewGroup) root).getChildAt(0).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A single ACTION_DOWN is enough to finish it.
		assertTrue(touched.isFinishing());

		phone(TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
		// Built while the call rings, so the IDLE state has to reach it.
		Activity answered = Robolectric.buildActivity(AnswerCallActivity.class).setup().get();
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		// Finishing is posted, so the looper is idled once more before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(answered.isFinishing());
	}
}
