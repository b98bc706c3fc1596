/*
 * Tests CallAgView's slide button and its plain buttons. view stores yesMode and noPosLeft before
 * it builds the screen at 320 by 470, and touch sends events straight to slideButton. takeCalls
 * can first run two seconds of main-looper time; it then returns and clears the log, so each check
 * sees only new calls.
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallAgViewTest {
	final StringBuilder calls = new StringBuilder();
	final CallActionListener listener = new CallActionListener() {
		public void onAnswer(boolean l) { calls.append("answer" + l + " "); }
		public void onReject(boolean l) { calls.append("reject" + l + " "); }
		public void onSpeaker(boolean on) { calls.append("speaker" + on + " "); }
		public void onClose() { calls.append("close "); }
	};

	CallAgView view(int yesMode, boolean noPosLeft) {
		Context c = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("yesMode", yesMode)
				.putBoolean("noPosLeft", noPosLeft).commit();
		CallAgView v = new CallAgView(c, listener, "张三", "13800138000",
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 470);
		return v;
	}

	static void touch(CallAgView v, int action, float x, float y) {
		// Down time and event time are both 0, so every gesture here has zero duration.
		v.slideButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Presses at (100, 100), moves by (dx, dy) and lets go there. */
	static void drag(CallAgView v, float dx, float dy) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	String takeCalls(boolean idle) {
		if (idle)
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		String s = calls.toString().trim();
		calls.setLength(0);
		return s;
	}

	@Test
	public void answersRejectsAndEndsThroughItsListeners() {
		CallAgView v = view(0, true);
		// With noPosLeft set, a drag of swipeRadius to the right answers: the false call comes at
		// once and the true one after idling.
		drag(v, v.swipeRadius, 0);
		assertEquals("answerfalse", takeCalls(false));
		assertEquals("answertrue", takeCalls(true));
		assertEquals(View.VISIBLE, v.speakerButton.getVisibility());
		v.speakerButton.performClick();
		assertEquals("speakertrue", takeCalls(true));
		// The speaker label switches to its on text.
		assertEquals("免提\n开", v.speakerButton.getText().toString());
		v.quickButton.performClick();
		assertEquals("close", takeCalls(true));
		v.hangUpButton.performClick();
		assertEquals("rejectfalse", takeCalls(false));
		assertEquals("rejecttrue", takeCalls(true));

		v = view(1, true);
		// With yesMode 1 the slide button is gone and answerButton answers instead; afterwards the
		// hang-up button shows.
		assertEquals(View.GONE, v.slideButton.getVisibility());
		v.answerButton.performClick();
		assertEquals("answerfalse", takeCalls(false));
		assertEquals("answertrue", takeCalls(true));
		assertEquals(View.VISIBLE, v.hangUpButton.getVisibility());

		view(1, true).rejectButton.performClick();
		assertEquals("rejectfalse rejecttrue", takeCalls(true));
	}

	@Test
	public void slideNeedsTheThresholdAndItsDirectionPicksTheAction() {
		CallAgView v = view(0, true);
		float r = v.swipeRadius;
		// A drag of r - 1 to the right does nothing and leaves hintCenter showing.
		drag(v, r - 1, 0);
		assertEquals("", takeCalls(true));
		assertEquals(View.VISIBLE, v.hintCenter.getVisibility());
		// Straight-line distance: (0.6r, -0.8r) reaches r.
		drag(v, -0.6f * r, -0.8f * r);
		assertEquals("rejectfalse rejecttrue", takeCalls(true));

		// With noPosLeft cleared the sides swap: straight down answers and right rejects.
		v = view(0, false);
		drag(v, 0, r);
		assertEquals("answerfalse answertrue", takeCalls(true));
		drag(view(0, false), r, 0);
		assertEquals("rejectfalse rejecttrue", takeCalls(true));
	}

	@Test
	public void quickReleaseCountsWhereItLetsGoAndLateEventsAreIgnored() {
		CallAgView v = view(0, true);
		// A press and a release at swipeRadius, with no move between them, still answers; the
		// cancel and the move sent after the release add no further call.
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, MotionEvent.ACTION_UP, 100 + v.swipeRadius, 100);
		touch(v, MotionEvent.ACTION_CANCEL, 100, 100);
		touch(v, MotionEvent.ACTION_MOVE, 100 - v.swipeRadius, 100);
		assertEquals("answerfalse answertrue", takeCalls(true));
		// The slide button's left margin is checked as 120 after these events.
		assertEquals(120, ((FrameLayout.LayoutParams) v.slideButton.getLayoutParams()).leftMargin);
	}
}
