/*
 * Robolectric tests for SelfHelpActivity that build the activity, wait for its background list
 * load, then check either the fetched rows and the tap intent, or the hint text shown when the
 * file server is stopped.
 */
package com.brirovio.callb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfHelpActivityTest {
	private SelfHelpActivity load() throws Exception {
		SelfHelpActivity a = Robolectric.buildActivity(SelfHelpActivity.class).setup().get();
		// Polls every 10 ms for at most 1000 rounds until listLoadThread is null; on timeout the
		// loop just ends.
		for (int i = 0; i < 1000 && a.listLoadThread != null; i++) {
			Thread.sleep(10);
		}
		// Runs tasks the load thread posted to the main looper, so views reflect the result.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void listFromServerAndTapOpensUrl() throws Exception {
		FileServer.start();
		SelfHelpActivity a = load();
		// Relies on the list being the third child of hintText's parent.
		ListView list = (ListView) ((ViewGroup) a.hintText.getParent()).getChildAt(2);
		assertEquals(2, list.getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("如何开启悬浮窗权限", ((TextView) row.getChildAt(0)).getText().toString());
		list.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://files.example/help/overlay.html", i.getDataString());
	}

	@Test
	public void failureText() throws Exception {
		FileServer.stop();
		assertEquals("列表获取失败，请检查网络", load().hintText.getText().toString());
	}
}
