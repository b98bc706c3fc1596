package com.brirovio.callb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * 全屏 - 经典立体: the picture fills the screen under raised, shaded controls: theme 2's screen
 * without its frosted panel, driven by theme 3's own listeners and handler.
 */
public final class CallAdView extends CallAcView {

	public CallAdView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		super(context, listener, name, number, picture);
	}

	@Override
	Handler newHandler() {
		return new CallAdRefreshHandler(this);
	}

	@Override
	View.OnTouchListener newTouchListener(int mode) {
		return new CallAdTouchListener(this, mode);
	}

	@Override
	View.OnClickListener newClickListener() {
		return new CallAdClickListener(this);
	}

	@Override
	Drawable panelBackground(Bitmap picture, ColorMatrix gray) {
		return null;
	}

	@Override
	int hintColor() {
		return 0xAAAAAAAA;
	}

	/**
	 * A raised look: the colour lit from above and shading to dark below, with a light rim.
	 */
	@Override
	Drawable controlBackground(int color) {
		int light = color + ((~color & 0xFEFEFE) >> 1);
		int dark = 0xFF000000 | (color & 0xFEFEFE) >> 1;
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {light, color, dark});
		drawable.setCornerRadius(sliderMargin * 2);
		drawable.setStroke(Math.max(1, sliderMargin / 4), 0x88FFFFFF);
		return drawable;
	}

	/** Texts carry a shadow to stand out on the picture. */
	@Override
	TextView label(String text, int size, int color) {
		TextView label = super.label(text, size, color);
		label.setShadowLayer(2, 1, 1, 0xFF000000);
		return label;
	}
}
