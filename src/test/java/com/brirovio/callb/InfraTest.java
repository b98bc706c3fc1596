package com.brirovio.callb;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
	@Test
	public void loadsResources() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("com.brirovio.callb", c.getPackageName());
		assertEquals("来电秀", c.getString(R.string.app_name));
		FileServer.start();
		java.net.InetAddress a = java.net.InetAddress.getByName("files.example");
		assertEquals("127.0.0.1", a.getHostAddress());
	}
}
