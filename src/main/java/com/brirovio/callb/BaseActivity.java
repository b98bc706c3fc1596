package com.brirovio.callb;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the app's screens: the theme colour and, from API 19, a translucent status bar that the
 * screen draws under itself.
 */
public class BaseActivity extends Activity {
	int themeColor = 0xFF2A9DF4;
	/**
	 * Stays 0 until the screen measures it; with an opaque bar nothing needs to make room.
	 */
	int statusBarHeight;
	boolean translucentStatusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			translucentStatusBar = true;
		}
	}
}
