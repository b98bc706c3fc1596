package com.brirovio.callb;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Shows the call screen of the saved theme over other apps while the phone rings (or for the
 * preview), with the location line, the time and battery bar and the LED flash, and passes the
 * screen's actions to the real call.
 */
public class CallService extends Service {
	/** The call screen is in the window manager. */
	static boolean windowVisible;
	/** The screen is the preview: no real call is touched. */
	static boolean callActive;
	/** MainActivity closes the screen when it pauses (the preview). */
	static boolean closeOnPause;
	static final String sampleName = "示例来电";
	static final String sampleNumber = "13800138000";
	private static CallService service;

	TickHandler tickHandler;
	LocationView locationView;
	LocationHandler locationHandler;
	final StatusOverlay statusOverlay = new StatusOverlay();
	final ServiceCallback flashCallback = new ServiceCallbackAdapter(this);
	final ServiceEventListener callEndListener = new ServiceEventAdapter(this);
	WindowManager windowManager;
	SharedPreferences prefs;
	View callView;
	/** The number the call screen shows, empty when its RINGING brought none. */
	String callerNumber;
	Handler viewHandler;
	LedFlashThread flashThread;
	boolean ringing, barShown;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tickHandler = new TickHandler(this);
		locationHandler = new LocationHandler(this);
		locationView = new LocationView(this);
	}

	@Override
	public void onDestroy() {
		clearCallScreen();
		service = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("preview", false)) {
			if (!windowVisible) {
				callActive = true;
				closeOnPause = true;
				showCallScreen(sampleName, sampleNumber);
			}
		} else if (intent != null && intent.getStringExtra("state") != null) {
			onPhoneState(intent.getStringExtra("state"), intent.getStringExtra("number"));
		}
		return START_STICKY;
	}

	/**
	 * Ringing shows the screen and flashes (shanIncome), and shows the screen anew when it brings the
	 * number that an earlier RINGING lacked; off-hook stops the flash of an answered call or, with no
	 * ringing before it, flashes for an outgoing call (shanOutgo); idle ends the call.
	 */
	final void onPhoneState(String state, String number) {
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			ringing = true;
			if (callActive || windowVisible && "".equals(callerNumber) && number != null && !number.isEmpty())
				clearCallScreen();
			if (prefs.getBoolean("showOpen", true) && !windowVisible)
				showCallScreen(null, number == null ? "" : number);
			if (prefs.getBoolean("shanIncome", false))
				startFlash();
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			if (ringing)
				stopFlash();
			else if (prefs.getBoolean("shanOutgo", false))
				startFlash();
			ringing = false;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			ringing = false;
			callEndListener.onEvent();
		}
	}

	/**
	 * Adds the theme's view, then the bar (topShow) and the location line, and looks the number up.
	 * A null name is looked up in the contacts.
	 */
	final void showCallScreen(String name, String number) {
		if (name == null)
			name = contactName(number);
		callerNumber = number;
		int theme = prefs.getInt("theme", 0);
		// Themes 4..6 cut the picture round themselves.
		Bitmap picture = loadPicture();
		CallServiceActionListener listener = new CallServiceActionListener(this);
		switch (theme) {
		case 1:
			CallAbView ab = new CallAbView(this, listener, name, number, picture);
			callView = ab;
			viewHandler = ab.handler;
			break;
		case 2:
			CallAcView ac = new CallAcView(this, listener, name, number, picture);
			callView = ac;
			viewHandler = ac.handler;
			break;
		case 3:
			CallAdView ad = new CallAdView(this, listener, name, number, picture);
			callView = ad;
			viewHandler = ad.handler;
			break;
		case 4:
			CallAeView ae = new CallAeView(this, listener, name, number, picture);
			callView = ae;
			viewHandler = ae.handler;
			break;
		case 5:
			CallAfView af = new CallAfView(this, listener, name, number, picture);
			callView = af;
			viewHandler = af.handler;
			break;
		case 6:
			CallAgView ag = new CallAgView(this, listener, name, number, picture);
			callView = ag;
			viewHandler = ag.handler;
			break;
		default:
			CallAaView aa = new CallAaView(this, listener, name, number, picture);
			callView = aa;
			viewHandler = aa.handler;
			break;
		}
		windowManager.addView(callView, windowParams(ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN));
		windowVisible = true;
		if (prefs.getBoolean("topShow", false)) {
			statusOverlay.show(this, windowManager);
			barShown = true;
		}
		locationView.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = windowParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.y = ScreenMetrics.getStatusBarHeight(this);
		windowManager.addView(locationView, lp);
		new LocationThread(number, locationHandler).start();
		tickHandler.sendEmptyMessage(0);
	}

	private static WindowManager.LayoutParams windowParams(int size, int flags) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		lp.flags = flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.width = size;
		lp.height = size;
		return lp;
	}

	/**
	 * The picture saved from the settings screen, else the bundled bg.jpg.
	 */
	static Bitmap loadPicture() {
		File saved = new File(ScreenMetrics.dataDir + "default_bg");
		if (saved.exists())
			return BitmapFactory.decodeFile(saved.getPath());
		InputStream in = CallService.class.getResourceAsStream("/res/drawable-xxhdpi/bg.jpg");
		Bitmap picture = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (Exception e) {
		}
		return picture;
	}

	/**
	 * The contact's name for the number, else the number.
	 */
	final String contactName(String number) {
		String name = number;
		try {
			Cursor cursor = getContentResolver().query(Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					name = cursor.getString(0);
				cursor.close();
			}
		} catch (Exception e) {
			// No contacts permission or provider: the number stands for the name.
		}
		return name;
	}

	/**
	 * {open ms, close ms, blinks, pause ms}: flash modes 0..2 blink 1..3 times with the default
	 * times, mode 3 uses the saved custom rule.
	 */
	static int[] flashTimes(SharedPreferences prefs) {
		int mode = prefs.getInt("shanMode", 1);
		int[] d = MainActivity.shanDefaultTimes;
		if (mode == 3)
			return new int[] {prefs.getInt("shanOpenTime", d[0]), prefs.getInt("shanCloseTime", d[1]),
					prefs.getInt("shanCaoTime", d[2]), prefs.getInt("shanStopTime", d[3])};
		return new int[] {d[0], d[1], mode + 1, d[3]};
	}

	/**
	 * onlyLockShan needs the keyguard locked; onlyNightShan needs the hour in the night, taken here
	 * as 22:00 to 07:00.
	 */
	static boolean flashAllowed(SharedPreferences prefs, boolean locked, int hour) {
		if (prefs.getBoolean("onlyLockShan", false) && !locked)
			return false;
		return !prefs.getBoolean("onlyNightShan", false) || hour >= 22 || hour < 7;
	}

	final void startFlash() {
		boolean locked = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		if (flashThread != null || !flashAllowed(prefs, locked, Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))
			return;
		flashThread = new LedFlashThread(this, flashTimes(prefs), flashCallback);
		flashThread.start();
	}

	final void stopFlash() {
		if (flashThread != null) {
			flashThread.interrupt();
			flashThread = null;
		}
	}

	/**
	 * The user commits to answering: the ringing call is accepted.
	 */
	final void acceptCall() {
		stopFlash();
		((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
	}

	/**
	 * The answer animation ended: the flash stops and, for a real call, AnswerCallActivity keeps the
	 * screen on until the hang-up.
	 */
	final void answerCall() {
		stopFlash();
		if (!callActive)
			startActivity(new Intent(this, AnswerCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	final void cancelCall() {
		stopFlash();
		((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
	}

	final void speakerOn() {
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
	}

	final void speakerOff() {
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
	}

	/**
	 * The call is over: AnswerCallActivity gets the hang-up broadcast and the screen closes. Reports
	 * from other threads come back to the main thread through LocationHandler's 98.
	 */
	final void endCall() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			locationHandler.sendEmptyMessage(98);
			return;
		}
		sendBroadcast(new Intent(AnswerCallActivity.ACTION_HANG_UP).setPackage(getPackageName()));
		clearCallScreen();
	}

	/**
	 * Removes the call screen, the location line and the bar, and stops the flash.
	 */
	final void clearCallScreen() {
		stopFlash();
		if (callView != null) {
			windowManager.removeView(callView);
			windowManager.removeView(locationView);
			callView = null;
			viewHandler = null;
		}
		statusOverlay.hide(windowManager);
		barShown = false;
		windowVisible = false;
		callActive = false;
		closeOnPause = false;
	}

	static void closeWindow(Context context) {
		if (service != null)
			service.clearCallScreen();
	}

	static void showMainScreen(Context context) {
		context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The call screen rebuilds itself through its handler.
	 */
	static void refreshCallInfo(Context context) {
		if (service != null && service.viewHandler != null)
			service.viewHandler.sendEmptyMessage(0);
	}

	/**
	 * The bar shows the current battery state, read from the sticky battery broadcast.
	 */
	static void refreshBatteryInfo(Context context) {
		if (service != null && service.barShown) {
			Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (battery != null)
				new BatteryReceiver(service.statusOverlay).onReceive(context, battery);
		}
	}
}
