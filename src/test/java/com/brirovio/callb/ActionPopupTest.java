/*
 * Checks under Robolectric that tapping a cell of ActionPopup hands the listener the two numbers
 * given to show, then hides the popup.
 */
package com.brirovio.callb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionPopupTest {
	@Test
	public void tapReportsItemAndIndexAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] got = new int[2];
		ActionPopup popup = new ActionPopup();
		popup.init(activity, new ItemSelectListener() {
			public void onItemSelected(int item, int index) {
				got[0] = item;
				got[1] = index;
			}
		});
		// Item 3 and index 7 should come back unchanged from the tap; the label string holds four
		// entries, each ended by a plus sign.
		popup.show(3, 7, "拨号+短信+联系人+相册+");
		assertEquals(View.VISIBLE, popup.root.getVisibility());
		// The fourth entry's cell is child 0 of the grid's second child group.
		TextView cell = (TextView) ((ViewGroup) popup.grid.getChildAt(1)).getChildAt(0);
		assertEquals("相册", cell.getText().toString());
		cell.performClick();
		assertArrayEquals(new int[] {3, 7}, got);
		assertEquals(View.GONE, popup.root.getVisibility());
	}
}
