/*
 * Runs one answer, speaker, close and reject flow on both CallAeView and CallAfView, and checks
 * the slide rules on CallAeView. step clears the log, runs an action and checks the listener log
 * twice: at once and after two seconds of main-looper time. This separates the calls a screen
 * makes immediately from those it makes after its animations.
 */
package com.brirovio.callb;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallAeAfViewTest {
	final Context app = RuntimeEnvironment.getApplication();
	final Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
	String log;
	final CallActionListener rec = new CallActionListener() {
		public void onAnswer(boolean b) { log += "A" + b + " "; }
		public void onReject(boolean b) { log += "R" + b + " "; }
		public void onSpeaker(boolean on) { log += "S" + on + " "; }
		public void onClose() { log += "C "; }
	};

	<T extends View> T lay(T v) {
		// Every view here is laid out as a 320 by 320 square.
		int spec = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		v.measure(spec, spec);
		v.layout(0, 0, 320, 320);
		return v;
	}

	void mode(int yesMode) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("yesMode", yesMode).commit();
	}

	/** Runs r, checks what reached the listener at once and after the animations. */
	void step(Runnable r, String now, String later) {
		log = "";
		r.run();
		assertEquals(now, log);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(later, log);
	}

	static void slide(View s, float dx, long ms) {
		// The press starts one pixel right of the slider's left edge at y 300; the move and the
		// release both come at ms.
		float x = s.getLeft() + 1;
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_MOVE, x + dx, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, x + dx, 300, 0));
	}

	void flow(Supplier<FrameLayout> make, Function<FrameLayout, View> answerSlider) {
		mode(0);
		FrameLayout v = lay(make.get());
		View s = answerSlider.apply(v);
		// The answer side defaults to the right (noPosLeft), so answering slides left.
		step(() -> slide(s, -3 * s.getHeight(), 500), "Afalse ", "Afalse Atrue ");
		// The reject button 1004 shows once the answer has finished.
		assertEquals(View.VISIBLE, v.findViewById(1004).getVisibility());
		step(() -> v.findViewById(1006).performClick(), "Strue ", "Strue ");
		// Unlike the speaker call, close reaches the listener only after the animation finishes.
		step(() -> v.findViewById(1005).performClick(), "", "C ");
		step(() -> v.findViewById(1004).performClick(), "Rfalse ", "Rfalse Rtrue ");
		// With yesMode 1, buttons 1001 and 1002 are each tried on a fresh view; the first answers
		// and the second rejects, each in two steps.
		mode(1);
		FrameLayout b = lay(make.get());
		step(() -> b.findViewById(1001).performClick(), "Afalse ", "Afalse Atrue ");
		FrameLayout r = lay(make.get());
		step(() -> r.findViewById(1002).performClick(), "Rfalse ", "Rfalse Rtrue ");
	}

	@Test
	public void aeAnswersRejectsAndControls() {
		flow(() -> new CallAeView(app, rec, "张三", "10086", bm), v -> ((CallAeView) v).acceptSlider);
	}

	@Test
	public void afAnswersRejectsAndControls() {
		flow(() -> new CallAfView(app, rec, "张三", "10086", bm), v -> ((CallAfView) v).acceptSlider);
	}

	@Test
	public void slideNeedsThresholdAndDirectionLessOnQuickRelease() {
		mode(0);
		CallAeView v = lay(new CallAeView(app, rec, "张三", "10086", bm));
		int h = v.acceptSlider.getHeight();
		// answer slider on the right, reject slider on the left: moves away from the centre count nothing
		step(() -> slide(v.acceptSlider, 3 * h, 500), "", "");
		step(() -> slide(v.rejectSlider, -3 * h, 500), "", "");
		// a slow release needs twice the slider height
		step(() -> slide(v.acceptSlider, -(2 * h - 1), 500), "", "");
		assertEquals("移动滑块操作", v.hintText.getText().toString());
		// within 250 ms 30% of it does
		step(() -> slide(v.rejectSlider, 0.6f * h + 1, 100), "Rfalse ", "Rfalse Rtrue ");
	}
}
