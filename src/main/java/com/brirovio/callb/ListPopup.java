/*
 * Builds a list overlay inside the activity's content view: a dimming area filling the upper
 * screen, then a bold title bar and seven fixed rows separated by 1 px lines. init() creates the
 * rows once, and show() reuses them, filling as many rows as there are items and hiding the
 * others. Every tap goes to one ListItemClickListener, which reads the tapped view's tag. The
 * root's tag -1 closes the popup, while a row tag reports that row's index together with the
 * request code given to show().
 */
package com.brirovio.callb;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ListPopup {
	LinearLayout root;
	TextView titleView, backgroundView;
	Animation titleFadeAnim;
	private Animation showAnim, hideAnim;
	boolean ended;
	int requestCode;
	ListItemSelectListener listener;
	ListItemClickListener itemClickListener = new ListItemClickListener(this);
	List<TextView> itemViews = new ArrayList<TextView>();

	/**
	 * selected marks one row with a check and bold text; a value outside 0 to items.length-1 marks
	 * no row. Items beyond the seventh are never shown.
	 */
	final void show(int requestCode, String title, String[] items,
			int selected) {
		root.setVisibility(View.VISIBLE);
		root.startAnimation(showAnim);
		ended = false;
		this.requestCode = requestCode;
		titleView.setText(title);
		for (int i = 0; i < itemViews.size(); i++) {
			TextView itemView = itemViews.get(i);
			// The same test as i < items.length. Each visible row's colour and bold state is reset
			// first, because the rows keep what the previous show set.
			if (i <= items.length - 1) {
				itemView.setTextColor(0xff555555);
				itemView.setText(items[i]);
				itemView.getPaint().setFakeBoldText(false);
				if (i == selected) {
					itemView.setText(items[i] + "      √");
					itemView.getPaint().setFakeBoldText(true);
				} else {
					// Unselected items that contain 删除 or 退出 are drawn in red.
					if (items[i].contains("删除") || items[i].contains("退出"))
						itemView.setTextColor(0xffff3300);
				}
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passing false hides the popup at once with no animation and leaves the dim as it was.
	 */
	final void hide(boolean startHideAnimation) {
		if (root.isShown()) {
			root.setVisibility(View.GONE);
			if (startHideAnimation) {
				backgroundView.setBackgroundColor(0);
				root.startAnimation(hideAnim);
			}
		}
	}

	final void init(Activity activity, ListItemSelectListener listener) {
		titleFadeAnim = AnimationUtils
				.loadAnimation(activity, R.anim.a_show2);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		showAnim.setAnimationListener(new ListAnimListener(this));
		this.listener = listener;
		GradientDrawable nbg = new GradientDrawable();
		nbg.setShape(GradientDrawable.RECTANGLE);
		nbg.setColor(0xffffffff);
		GradientDrawable fbg = new GradientDrawable();
		fbg.setShape(GradientDrawable.RECTANGLE);
		fbg.setColor(0xffeeeeee);
		float density=activity.getResources().getDisplayMetrics().density;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setOnClickListener(itemClickListener);
		// Tag -1 on the root tells ListItemClickListener that a tap outside the rows means
		// dismiss.
		root.setTag(-1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		backgroundView = new TextView(activity);
		root.addView(backgroundView, lp);
		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF000000);
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setBackgroundColor(0xfff8f8f8);
		// Setting even a null listener makes the title clickable, so taps on it are consumed and
		// do not reach the root's dismiss handler.
		titleView.setOnClickListener(null);
		root.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (66 * density));
		// Seven rows are built once, so show() can display at most seven items.
		for (int i = 0; i < 7; i++) {
			TextView line = new TextView(activity);
			line.setBackgroundColor(0xFFDDDDDD);
			root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			// Each row gets its own StateListDrawable, grey while pressed or focused and white
			// otherwise; the two shape drawables are shared.
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_pressed }, fbg);
			bg.addState(new int[] { android.R.attr.state_focused }, fbg);
			bg.addState(new int[] {}, nbg);
			TextView itemView = new TextView(activity);
			itemView.setGravity(Gravity.CENTER_VERTICAL);
			itemView.setPadding((int) (20 * density), 0, 0, 0);
			itemView.setTextSize(15);
			itemView.setBackgroundDrawable(bg);
			itemView.setTag(i);
			itemView.setOnClickListener(itemClickListener);
			// Heights are in dp scaled by density: 55 dp at density 2 is 110 px.
			root.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * density));
			itemViews.add(itemView);
		}
		ViewGroup contentView = (ViewGroup) activity
				.findViewById(android.R.id.content);
		contentView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setVisibility(View.GONE);
	}
}
