/*
 * One help entry: the title shown in the list and the URL opened on a tap.
 */
package com.brirovio.callb;

final class HelpItem {
	final SelfHelpActivity activity;
	HelpItem(final SelfHelpActivity selfHelpActivity) {
		activity = selfHelpActivity;
	}
	String title;
	String url;
}
