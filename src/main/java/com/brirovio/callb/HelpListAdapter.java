/*
 * Builds help list rows in code from the activity's helpList. Each row is a vertically centred
 * horizontal layout with a weighted title and a narrowed ">" arrow at its end. Rows are reused
 * through a holder tag, so only the title text changes per position.
 */
package com.brirovio.callb;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

final class HelpListAdapter extends BaseAdapter {
	final SelfHelpActivity activity;
	HelpListAdapter(final SelfHelpActivity selfHelpActivity) {
		super();
		activity = selfHelpActivity;
	}

	@Override
	public final int getCount() {
		return activity.helpList.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.helpList.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int pos, View view, final ViewGroup vg) {
		HelpViewHolder holder = null;
		if (view == null) {
			final LinearLayout row = new LinearLayout(activity.getApplicationContext());
			view = row;
			row.setGravity(Gravity.CENTER_VERTICAL);

			final TextView titleView = new TextView(activity.getApplicationContext());
			titleView.setTextColor(0xFF333333);//深灰色
			titleView.setTextSize(16);
			// Padding is given in dp and scaled by screen density; for example 18 dp at density
			// 2.0 becomes 36 px.
			titleView.setPadding((int)(18 * activity.density), (int)(15 * activity.density), 0, (int)(15 * activity.density));
			row.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

			final TextView arrowView = new TextView(activity.getApplicationContext());
			arrowView.setTextColor(0x88333333);//半透明深灰色
			arrowView.setTextSize(23);
			arrowView.setIncludeFontPadding(false);
			arrowView.setPadding(0, 0, (int)(13 * activity.density), 0);
			arrowView.setText(">");
			// Squeezing the glyph to 0.6 of its width turns ">" into a slim arrow.
			arrowView.setTextScaleX(0.6f);
			row.addView(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			holder = new HelpViewHolder(activity);
			holder.label = titleView;
			view.setTag(holder);
		} else {
			holder = (HelpViewHolder)view.getTag();
		}
		final HelpItem hi = activity.helpList.get(pos);
		holder.label.setText(hi.title);
		return view;
	}
}
