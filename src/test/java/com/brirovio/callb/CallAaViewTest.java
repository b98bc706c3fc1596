/*
 * Tests CallAaView and holds helpers that the other call-screen tests import. Rec records listener
 * calls as short codes, laidOut gives a view full-screen bounds, drag and click feed it input, and
 * idle runs two seconds of main-looper time so that animations finish. answersRejectsAndControls
 * builds screens through the given factory, first under the stored yesMode and then with yesMode
 * 1.
 */
package com.brirovio.callb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallAaViewTest {
	/** Writes each call as a0/a1 (answer), r0/r1 (reject), s0/s1 (speaker), c (close). */
	static final class Rec implements CallActionListener {
		final StringBuilder log = new StringBuilder();
		public void onAnswer(boolean b) { log.append(b ? "a1 " : "a0 "); }
		public void onReject(boolean b) { log.append(b ? "r1 " : "r0 "); }
		public void onSpeaker(boolean on) { log.append(on ? "s1 " : "s0 "); }
		public void onClose() { log.append("c "); }
		public String toString() { return log.toString(); }
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Bitmap pic() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	static void yesMode(int mode) {
		// commit writes before it returns, so the next screen built sees the mode.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("yesMode", mode).commit();
	}

	/** Lays the view out over the whole screen, as the service's window does. */
	static <T extends View> T laidOut(T v) {
		DisplayMetrics m = v.getResources().getDisplayMetrics();
		v.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, m.widthPixels, m.heightPixels);
		return v;
	}

	/** Presses v, moves it by (dx, dy) and lets go after ms milliseconds. */
	static void drag(View v, float dx, float dy, long ms) {
		// All three events share down time 0; the move lands at ms / 2 and the release at ms, so
		// ms sets how quick the gesture is.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, ms / 2, MotionEvent.ACTION_MOVE, 150 + dx, 200 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 150 + dx, 200 + dy, 0));
	}

	/** Clicks each id in turn, letting its animation finish. */
	static void click(View v, int... ids) {
		for (int id : ids) {
			v.findViewById(id).performClick();
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * The answer drag, then 1006, 1005 and 1004 on the answered screen; with yesMode 1 the 1001
	 * and 1002 buttons answer and reject.
	 */
	static <V extends View> void answersRejectsAndControls(Function<Rec, V> screen, Consumer<V> answerDrag) {
		Rec rec = new Rec();
		V view = laidOut(screen.apply(rec));
		// The false call comes as soon as the drag ends, and the true one only after the animation
		// runs.
		answerDrag.accept(view);
		assertEquals("a0 ", rec.toString());
		idle();
		assertEquals("a0 a1 ", rec.toString());
		// On the answered screen, 1006 turns the speaker on, 1005 closes and 1004 rejects, each
		// logged once its animation has run.
		click(view, 1006, 1005, 1004);
		assertEquals("a0 a1 s1 c r0 r1 ", rec.toString());

		yesMode(1);
		rec = new Rec();
		view = laidOut(screen.apply(rec));
		// With yesMode 1, button 1001 answers in the same two steps, false then true.
		view.findViewById(1001).performClick();
		assertEquals("a0 ", rec.toString());
		idle();
		assertEquals("a0 a1 ", rec.toString());
		rec = new Rec();
		click(screen.apply(rec), 1002);
		assertEquals("r0 r1 ", rec.toString());
	}

	@Test
	public void answersRejectsAndControlsTheCall() {
		// This screen's answer gesture drags the handle straight down by swipeThreshold over 500
		// ms.
		answersRejectsAndControls(rec -> new CallAaView(app(), rec, "张三", "13800000000", pic()),
				view -> drag(view.dragHandle, 0, view.swipeThreshold, 500));
	}

	@Test
	public void handleActsPastTheThresholdAndDeclinesTowardTheRejectSide() {
		// A sideways drag of t - 1 does nothing and one of -t rejects; (0.6t + 1, -0.8t) has a
		// straight-line length just over t and answers.
		Rec rec = new Rec();
		CallAaView view = laidOut(new CallAaView(app(), rec, "张三", "1380", pic()));
		float t = view.swipeThreshold;
		drag(view.dragHandle, t - 1, 0, 500);
		assertEquals("", rec.toString());
		drag(view.dragHandle, -t, 0, 500);
		assertEquals("r0 ", rec.toString());
		rec = new Rec();
		view = laidOut(new CallAaView(app(), rec, "张三", "1380", pic()));
		drag(view.dragHandle, 0.6f * t + 1, -0.8f * t, 500);
		assertEquals("a0 ", rec.toString());
	}
}
