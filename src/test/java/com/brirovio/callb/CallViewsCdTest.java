/*
 * Exercises the full-screen views CallAcView and CallAdView at 320 x 470 px, with a listener that
 * logs each callback as text. The yesMode preference chooses sliders (0) or buttons (1). Each
 * action is checked right away and again after a second of main-looper time: answer and reject
 * report false at once and true when their animations end. slideRules pins the distance and speed
 * at which a slide commits.
 */
package com.brirovio.callb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call views of themes 2 and 3, driven through their own listeners. */
@RunWith(RobolectricTestRunner.class)
public class CallViewsCdTest {
	/**
	 * Callback log in call order; make and check clear it, so each assertion sees one action only.
	 */
	final List<String> calls = new ArrayList<>();
	final CallActionListener listener = new CallActionListener() {
		public void onAnswer(boolean done) { calls.add("answer " + done); }
		public void onReject(boolean done) { calls.add("reject " + done); }
		public void onSpeaker(boolean on) { calls.add("speaker " + on); }
		public void onClose() { calls.add("close"); }
	};

	FrameLayout make(boolean ad, int yesMode) {
		// The view's constructor reads this value, so it is committed before the view is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("yesMode", yesMode).commit();
		Bitmap picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		FrameLayout v = ad ? new CallAdView(RuntimeEnvironment.getApplication(), listener, "张三", "13800138000", picture)
				: new CallAcView(RuntimeEnvironment.getApplication(), listener, "张三", "13800138000", picture);
		v.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 470);
		// Drops anything reported while the view was built and laid out.
		calls.clear();
		return v;
	}

	static void slide(View slider, float dx, long ms) {
		// Down at x 100 and up at 100 + dx; the up event's time ms is the slide's duration.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
	}

	/** Performs the action, checks what is reported at once and what after the animations. */
	void check(Runnable action, String now, String later) {
		calls.clear();
		action.run();
		assertEquals(now, String.join(",", calls));
		// One second of virtual time lets the answer and reject animations finish and report true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(later, String.join(",", calls));
	}

	void flow(boolean ad) {
		FrameLayout v = make(ad, 0);
		View slider = ad ? ((CallAdView) v).acceptSlider : ((CallAcView) v).acceptSlider;
		// The answer slider sits on the right (noPosLeft) and leaves to the left.
		check(() -> slide(slider, -150, 400), "answer false", "answer false,answer true");
		// Close reports nothing at once and reports only after its animation.
		check(() -> v.findViewById(1005).performClick(), "", "close");
		// The speaker toggle reports once, at once, and relabels its button.
		check(() -> v.findViewById(1006).performClick(), "speaker true", "speaker true");
		assertEquals("免提开", ((android.widget.TextView) v.findViewById(1006)).getText().toString());
		check(() -> v.findViewById(1004).performClick(), "reject false", "reject false,reject true");

		FrameLayout buttons = make(ad, 1);
		// In button mode the answer button reports the same way the slider does, and the reject
		// button stays visible afterwards.
		check(() -> buttons.findViewById(1001).performClick(), "answer false", "answer false,answer true");
		assertEquals(View.VISIBLE, buttons.findViewById(1004).getVisibility());
		// A new view, because the first one has already answered.
		FrameLayout rejected = make(ad, 1);
		check(() -> rejected.findViewById(1002).performClick(), "reject false", "reject false,reject true");
	}

	@Test
	public void bottomFrostedView() {
		flow(false);
	}

	@Test
	public void classicRaisedView() {
		flow(true);
	}

	String slideResult(boolean reject, float dx, long ms) {
		// A new view for each slide, so earlier slides leave no state behind.
		CallAcView v = (CallAcView) make(false, 0);
		slide(reject ? v.rejectSlider : v.acceptSlider, dx, ms);
		return String.join(",", calls);
	}

	/** A slow slide commits at twice the slider height (64 px), a release within 250 ms at 30 %. */
	@Test
	public void slideRules() {
		// A slow slide of 127 px falls short; 128 px commits.
		assertEquals("", slideResult(false, -127, 300));
		assertEquals("answer false", slideResult(false, -128, 300));
		// Only towards the exit side counts: the right slider leaves left, the left one right.
		assertEquals("", slideResult(false, 300, 300));
		assertEquals("", slideResult(true, -300, 300));
		assertEquals("reject false", slideResult(true, 128, 300));
		// A fast release: 39 px commits within 249 ms, but at 250 ms the slide counts as slow and
		// falls short.
		assertEquals("answer false", slideResult(false, -39, 249));
		assertEquals("", slideResult(false, -39, 250));
	}
}
