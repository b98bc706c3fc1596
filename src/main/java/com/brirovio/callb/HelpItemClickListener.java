/*
 * Opens the tapped help entry by parsing its url and starting an ACTION_VIEW intent, so the page
 * is shown by whichever app handles that URI.
 */
package com.brirovio.callb;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class HelpItemClickListener implements AdapterView.OnItemClickListener {
	final SelfHelpActivity activity;
	HelpItemClickListener(final SelfHelpActivity selfHelpActivity) {
		activity = selfHelpActivity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final HelpItem hi = activity.helpList.get(position);
		final Uri uri = Uri.parse(hi.url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
	}
}
