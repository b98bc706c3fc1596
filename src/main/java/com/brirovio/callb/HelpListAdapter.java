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
			final LinearLayout linearLayout1 = new LinearLayout(activity.getApplicationContext());
			view = linearLayout1;
			linearLayout1.setGravity(Gravity.CENTER_VERTICAL);

			final TextView tv1 = new TextView(activity.getApplicationContext());
			tv1.setTextColor(0xFF333333);//深灰色
			tv1.setTextSize(16);
			tv1.setPadding((int)(18 * activity.density), (int)(15 * activity.density), 0, (int)(15 * activity.density));
			linearLayout1.addView(tv1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

			final TextView tv2 = new TextView(activity.getApplicationContext());
			tv2.setTextColor(0x88333333);//半透明深灰色
			tv2.setTextSize(23);
			tv2.setIncludeFontPadding(false);
			tv2.setPadding(0, 0, (int)(13 * activity.density), 0);
			tv2.setText(">");
			tv2.setTextScaleX(0.6f);
			linearLayout1.addView(tv2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			holder = new HelpViewHolder(activity);
			holder.label = tv1;
			view.setTag(holder);
		} else {
			holder = (HelpViewHolder)view.getTag();
		}
		final HelpItem hi = activity.helpList.get(pos);
		holder.label.setText(hi.title);
		return view;
	}
}
