/*
 * Keeps a row's title view so a recycled help row only needs its text reset.
 */
package com.brirovio.callb;

import android.widget.TextView;

final class HelpViewHolder {
	final SelfHelpActivity activity;
	HelpViewHolder(final SelfHelpActivity selfHelpActivity) {
		activity = selfHelpActivity;
	}
	TextView label;
}
