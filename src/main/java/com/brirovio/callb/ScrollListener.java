package com.brirovio.callb;

import android.view.View;

final class ScrollListener {
	final MainActivity activity;

	ScrollListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * The bar's shadow shows once the list has moved at all, and the top button once the top view
	 * has scrolled out of sight.
	 */
	final void onScrollChanged(int scrollY) {
		activity.statusBarShadow.setVisibility(scrollY > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.topButton.setVisibility(scrollY > activity.topView.getHeight() ? View.VISIBLE : View.GONE);
	}
}
