/*
 * Builds a full-screen dim overlay once in init and adds it to the activity's content view as a
 * hidden layer. The title, text and button are stacked at the bottom of that overlay. show stores
 * the id, fills the three texts, and then makes the overlay visible with an animation.
 * NoticeListener reads id and button to decide what a tap does, and then calls hide.
 */
package com.brirovio.callb;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice with a title, a text and one button, laid over the activity's content view. The id given
 * to show tells the listener what the button does. init must run before show or hide.
 */
public final class NoticeDialog {
	LinearLayout root;
	TextView titleView, textView, button;
	private Animation showAnim, hideAnim;
	/**
	 * Set by each show and read by NoticeListener; 0 before the first show.
	 */
	int id;

	final void init(Activity activity, NoticeListener listener) {
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		float density = activity.getResources().getDisplayMetrics().density;
		// 20 dp as pixels; at density 3.0 that is 60 px.
		int padding = (int) (20 * density);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// BOTTOM gravity pins the panel to the bottom and leaves the dim background above it.
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x88000000);
		// A tap on the dim closes the notice like its button.
		root.setOnClickListener(listener);
		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF000000);
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setBackgroundColor(0xfff8f8f8);
		// A null listener still makes the title clickable, so it swallows taps and they don't
		// reach root's listener, which would close the notice.
		titleView.setOnClickListener(null);
		root.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (66 * density));
		textView = new TextView(activity);
		textView.setTextColor(0xFF555555);
		textView.setTextSize(15);
		textView.setBackgroundColor(0xFFFFFFFF);
		textView.setPadding(padding, padding, padding, padding);
		// The body text swallows taps in the same way, so only the dim area and the button close
		// the notice.
		textView.setOnClickListener(null);
		root.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button = new TextView(activity);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFFFFFFFF);
		button.setTextSize(15);
		button.setBackgroundColor(0xFF2A9DF4);
		button.setOnClickListener(listener);
		root.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * density));
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Added last and at full size, so the overlay draws over all of the activity's own views.
		contentView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setVisibility(View.GONE);
	}

	final void show(int id, String title, String text, String buttonText) {
		this.id = id;
		titleView.setText(title);
		textView.setText(text);
		button.setText(buttonText);
		root.setVisibility(View.VISIBLE);
		root.startAnimation(showAnim);
	}

	/**
	 * Calls while hidden do nothing.
	 */
	final void hide() {
		// isShown is false when root or any ancestor is not visible, so a second hide does not
		// start the animation again.
		if (root.isShown()) {
			root.setVisibility(View.GONE);
			root.startAnimation(hideAnim);
		}
	}
}
