package com.brirovio.callb;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of ActionPopup. setData lays the items out in rows of the given number of columns; a tap on
 * a cell reports the item's index to the GridSelectListener.
 */
final class ActionGrid extends LinearLayout implements View.OnClickListener {
	final int gridWidth, gridHeight;
	final GridSelectListener listener;

	ActionGrid(Activity activity, int width, int height, GridSelectListener itemSelectListener) {
		super(activity);
		gridWidth = width;
		gridHeight = height;
		listener = itemSelectListener;
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
	}

	/**
	 * items holds the cells' texts, each ended by '+' like the file server's lists, e.g.
	 * "拨号+短信+"; text after the last '+' is dropped. Cells are square unless the rows would
	 * outgrow the grid's height.
	 */
	final void setData(int columns, String items) {
		removeAllViews();
		final List<String> names = new ArrayList<String>();
		String rest = items;
		int i = 0;
		while ((i = rest.indexOf("+")) > 0) {
			names.add(rest.substring(0, i));
			rest = rest.substring(i + 1);
		}
		final int rows = (names.size() + columns - 1) / columns;
		final int cellHeight = rows == 0 ? 0 : Math.min(gridWidth / columns, gridHeight / rows);
		LinearLayout row = null;
		for (int n = 0; n < names.size(); n++) {
			if (n % columns == 0) {
				row = new LinearLayout(getContext());
				addView(row, gridWidth, cellHeight);
			}
			final TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(15);
			cell.setTextColor(0xFF333333);
			cell.setText(names.get(n));
			cell.setTag(n);
			cell.setOnClickListener(this);
			row.addView(cell, gridWidth / columns, cellHeight);
		}
	}

	@Override
	public final void onClick(View view) {
		listener.onSelected((Integer) view.getTag());
	}
}
