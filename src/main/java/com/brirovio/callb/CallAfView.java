package com.brirovio.callb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

/**
 * Call screen of theme 5 (圆头像 - 白透底盘): theme 4's screen with the round picture on a white
 * translucent disc, driven by theme 5's own listeners and handler.
 */
public final class CallAfView extends CallAeView {
	
	public CallAfView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		super(context, listener, name, number, picture, 0xFF335577, 0x88FFFFFF);
	}
	
	@Override
	Handler newHandler() {
		return new CallAfViewHandler(this);
	}
	
	@Override
	View.OnTouchListener newTouchListener(int mode) {
		return new CallAfTouchListener(this, mode);
	}
	
	@Override
	View.OnClickListener newClickListener() {
		return new CallAfClickListener(this);
	}
}
