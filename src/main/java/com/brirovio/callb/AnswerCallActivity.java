package com.brirovio.callb;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * Started when a call is answered from the call screen: keeps the screen on over the lock screen
 * until it is touched or CallService broadcasts the hang-up.
 */
public final class AnswerCallActivity extends Activity {
	static final String ACTION_HANG_UP = "com.brirovio.callb.HANG_UP";
	private HangUpReceiver hangUpReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View root = new View(this);
		root.setOnTouchListener(new TouchFinishListener(this));
		setContentView(root);
		hangUpReceiver = new HangUpReceiver(this);
		IntentFilter filter = new IntentFilter(ACTION_HANG_UP);
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(hangUpReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(hangUpReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(hangUpReceiver);
		super.onDestroy();
	}
}
