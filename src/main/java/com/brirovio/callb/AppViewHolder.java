/*
 * Holds the image view of one app row so a recycled row need not be rebuilt.
 */
package com.brirovio.callb;

import android.widget.ImageView;

final class AppViewHolder {
	final SelfAppActivity activity;
	AppViewHolder(final SelfAppActivity selfAppActivity) {
		activity = selfAppActivity;
	}
	ImageView imageView;
}
