/*
 * Runs the shared call-screen flow on CallAbView, answering by sliding acceptSlider left by twice
 * its height, and checks the slider thresholds.
 */
package com.brirovio.callb;

import static com.brirovio.callb.CallAaViewTest.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallAbViewTest {
	@Test
	public void answersRejectsAndControlsTheCall() {
		answersRejectsAndControls(rec -> new CallAbView(app(), rec, "张三", "13800000000", pic()),
				view -> drag(view.acceptSlider, -2 * view.acceptSlider.getHeight(), 0, 500));
	}

	@Test
	public void sliderNeedsTwiceItsHeightTowardTheOtherEndOrAThirdOfThatQuickly() {
		Rec rec = new Rec();
		CallAbView view = laidOut(new CallAbView(app(), rec, "张三", "1380", pic()));
		// Both sliders sit whole and alike at their ends of the track.
		assertEquals(view.getWidth() - view.acceptSlider.getRight(), view.rejectSlider.getLeft());
		// Slow drags of -h and 3h do nothing, and the reject slider moved 2h right rejects; a 200
		// ms drag of only -h answers, so a quick release passes with half the slow distance.
		int h = view.acceptSlider.getHeight();
		drag(view.acceptSlider, -h, 0, 500);
		drag(view.acceptSlider, 3 * h, 0, 500);
		assertEquals("", rec.toString());
		drag(view.rejectSlider, 2 * h, 0, 500);
		assertEquals("r0 ", rec.toString());
		rec = new Rec();
		view = laidOut(new CallAbView(app(), rec, "张三", "1380", pic()));
		drag(view.acceptSlider, -h, 0, 200);
		assertEquals("a0 ", rec.toString());
	}
}
