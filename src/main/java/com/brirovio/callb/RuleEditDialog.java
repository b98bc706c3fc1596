/*
 * Builds an overlay once in init, like the notice, and adds it hidden to the content view. It
 * holds a title, four rows with a label and a numeric field each, and a cancel/save bar. The root
 * and both buttons report to one RuleSaveListener, which tells them apart by tag. show copies four
 * numbers into the fields and makes the overlay visible. The fields keep whatever was typed after
 * hide.
 */
package com.brirovio.callb;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Editor of the custom flash rule's four numbers, in the order open, close, count, pause, laid over
 * the activity's content view. Tags: root -1 (tap outside), cancel 0, save 1. init must run before
 * show or hide.
 */
public final class RuleEditDialog {
	/**
	 * labels[i] names fields[i] and values[i] in show; all three use the same order.
	 */
	static final String[] labels = new String[] {"亮灯时间", "灭灯时间", "闪烁次数", "停顿时间"};
	LinearLayout root;
	TextView titleView;
	/**
	 * The array exists from construction, but its four elements stay null until init fills them.
	 */
	EditText[] fields = new EditText[4];
	private Animation showAnim, hideAnim;

	final void init(Activity activity, String title, RuleSaveListener listener) {
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x88000000);
		// The tag is stored as a boxed Integer, so the listener must compare Integer values, not
		// View identity.
		root.setTag(-1);
		root.setOnClickListener(listener);
		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF000000);
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setBackgroundColor(0xfff8f8f8);
		titleView.setText(title);
		// A null listener makes the title clickable, so taps on it are swallowed rather than
		// passed to root as tag -1.
		titleView.setOnClickListener(null);
		root.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (66 * density));
		for (int i = 0; i < 4; i++) {
			LinearLayout row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundColor(0xFFFFFFFF);
			row.setPadding(padding, 0, padding, 0);
			// Rows swallow taps the same way, so a tap between a label and a field does not count
			// as a tap outside.
			row.setOnClickListener(null);
			TextView label = new TextView(activity);
			label.setTextColor(0xFF555555);
			label.setTextSize(15);
			label.setText(labels[i]);
			// Width 0 with weight 1 on both children splits the row evenly; a 360 px inner width
			// gives 180 px to the label and 180 px to the field.
			row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			fields[i] = new EditText(activity);
			// Without the signed or decimal flags, only digits can be entered. A field can still
			// be left empty.
			fields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			fields[i].setSingleLine(true);
			row.addView(fields[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * density));
		}
		LinearLayout buttons = new LinearLayout(activity);
		for (int i = 0; i < 2; i++) {
			TextView button = new TextView(activity);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(15);
			button.setText(i == 0 ? "取消" : "保存");
			button.setTextColor(i == 0 ? 0xFF555555 : 0xFFFFFFFF);
			button.setBackgroundColor(i == 0 ? 0xFFEEEEEE : 0xFF2A9DF4);
			// The loop index doubles as the tag, so changing the loop order would swap what the
			// listener reads as cancel and save.
			button.setTag(i);
			button.setOnClickListener(listener);
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		root.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * density));
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Added last and full-size, so the editor lies over everything else in the content view.
		contentView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setVisibility(View.GONE);
	}

	/**
	 * Fills the four fields with the given numbers, in the order of labels.
	 */
	final void show(int[] values) {
		// values needs at least four entries; fewer throws ArrayIndexOutOfBoundsException before
		// root is made visible.
		for (int i = 0; i < 4; i++) {
			fields[i].setText(String.valueOf(values[i]));
		}
		root.setVisibility(View.VISIBLE);
		root.startAnimation(showAnim);
	}

	/**
	 * Calls while hidden do nothing.
	 */
	final void hide() {
		// isShown also checks the ancestors, so a hide while the overlay is hidden changes nothing
		// and plays no animation.
		if (root.isShown()) {
			root.setVisibility(View.GONE);
			root.startAnimation(hideAnim);
		}
	}
}
