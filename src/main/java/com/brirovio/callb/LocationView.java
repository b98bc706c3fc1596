package com.brirovio.callb;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The caller's location, a line over the call screen in a window of its own.
 */
final class LocationView extends TextView {
	LocationView(Context context) {
		super(context);
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(0x88000000);
		setPadding(20, 8, 20, 8);
	}

	final void setLocation(String location) {
		setText(location);
		setVisibility(View.VISIBLE);
	}
}
