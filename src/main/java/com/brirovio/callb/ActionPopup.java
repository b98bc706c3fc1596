/*
 * Builds a full-screen overlay inside the activity's content view. It holds a dimming strip above
 * a square ActionGrid as wide as the screen, and it stays hidden until show() is called. init()
 * must run first, since it creates every view and animation the other methods use. show() fills
 * the grid and stores the index that PopupItemListener hands back with the chosen item. A tap on
 * the root hides the popup through PopupDismissListener, and PopupAnimListener darkens the strip
 * once per show, guarded by ended.
 */
package com.brirovio.callb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActionPopup {
	LinearLayout root;
	TextView titleView;
	Animation titleFadeAnim;
	ActionGrid grid;
	private Animation showAnim, hideAnim;
	boolean ended;
	ItemSelectListener listener;
	int pendingIndex;

	/**
	 * isShown() is false once the root is gone, so a second tap or a selection after hiding starts
	 * no extra hide animation.
	 */
	final void hide() {
		if (root.isShown()) {
			root.setVisibility(View.GONE);
			titleView.setBackgroundColor(0);
			root.startAnimation(hideAnim);
		}
	}

	final void show(int columns, int index, String items) {
		grid.setData(columns, items);
		pendingIndex = index;
		root.setVisibility(View.VISIBLE);
		root.startAnimation(showAnim);
		titleView.setBackgroundColor(0);
		// Resetting ended lets the end of this show animation dim the strip again.
		ended = false;
	}

	final void init(Activity activity, ItemSelectListener itemSelectListener) {
		titleFadeAnim = AnimationUtils
				.loadAnimation(activity, R.anim.a_show2);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		showAnim.setAnimationListener(new PopupAnimListener(this));
		listener = itemSelectListener;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setOnClickListener(new PopupDismissListener(this));
		// Weight 1 lets the strip take whatever height the square grid leaves, so the grid sits at
		// the bottom.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		titleView = new TextView(activity);
		root.addView(titleView, lp);
		int screenWidth=activity.getResources().getDisplayMetrics().widthPixels;
		grid = new ActionGrid(activity, screenWidth, screenWidth,
				new PopupItemListener(this));
		root.addView(grid, screenWidth, screenWidth);
		ViewGroup contentView = (ViewGroup) activity
				.findViewById(android.R.id.content);
		contentView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setVisibility(View.GONE);
	}
}
