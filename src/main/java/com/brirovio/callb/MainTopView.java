package com.brirovio.callb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The start screen's header with the switch and the try button.
 */
public class MainTopView extends RelativeLayout {

	public MainTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * opened is handed to the children as their selected state.
	 */
	final void setBgColor(int color, boolean opened) {
		setBackgroundColor(color);
		setSelected(opened);
	}
}
