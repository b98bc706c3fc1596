/*
 * Builds a full-screen call view: the caller's picture, with name and number at the top and a
 * frosted panel at the bottom that holds the slide track and the buttons. The constructor packs
 * the caller into a Bundle so initViews can rebuild every child from it, replaying connectReply
 * when answered is true. The handler, the listeners, the hint colour and the control background
 * come from overridable methods that initViews and the constructor call. connectReply and
 * updateToggleState work on the views the last initViews built, so they must run after it.
 */
package com.brirovio.callb;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 全屏 - 底部磨砂: the picture fills the screen and the controls sit on a frosted bottom panel,
 * the bottom of the picture blurred. CallAdView is the same screen with raised controls and its
 * own listeners and handler.
 */
public class CallAcView extends FrameLayout {

	/**
	 * Static and shared by every instance; each constructor reassigns it before initViews reads
	 * the layout choices.
	 */
	static SharedPreferences preferences;

	CallActionListener callListener;
	Handler handler;
	/** The caller's "name", "number" and "picture". */
	Bundle callerData;
	/** True once answered. */
	boolean answered;

	TextView hintText;
	View acceptSlider, rejectSlider;
	View acceptButton, rejectButton, hangUpButton, quickActionButton;
	TextView toggleButton;
	/**
	 * Survives rebuilds, so initViews redraws the toggle in its current state.
	 */
	boolean toggleState;
	boolean linkEnabled;

	/** The slide track, in its own coordinates. */
	Rect trackBounds;
	int horizontalPadding, sliderMargin;

	/**
	 * Click feedback dims a control to 0.3 alpha over 150 ms, and toggleRefreshAnimation brings it
	 * back to full alpha.
	 */
	Animation buttonClickAnimation, actionsHideAnimation, toggleRefreshAnimation;
	Animation hideAnimation, showAnimation, hintFadeAnimation;

	public CallAcView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		super(context);
		callListener = listener;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Runs from the constructor, so an override runs before its subclass's own field
		// initialisers.
		handler = newHandler();
		buttonClickAnimation = CallAaView.fade(1, 0.3f, 150);
		toggleRefreshAnimation = CallAaView.fade(0.3f, 1, 150);
		actionsHideAnimation = CallAaView.fade(1, 0, 300);
		hideAnimation = CallAaView.fade(1, 0, 200);
		showAnimation = CallAaView.fade(0, 1, 200);
		hintFadeAnimation = CallAaView.fade(1, 0, 500);
		// Keeping the caller in a Bundle lets initViews be called again with the same data.
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putString("number", number);
		data.putParcelable("picture", picture);
		initViews(data, false);
	}

	Handler newHandler() {
		return new CallAcRefreshHandler(this);
	}

	View.OnTouchListener newTouchListener(int mode) {
		return new CallAcTouchListener(this, mode);
	}

	View.OnClickListener newClickListener() {
		return new CallAcClickListener(this);
	}

	/**
	 * Rebuilds every child from the caller data, ringing or answered.
	 */
	void initViews(Bundle data, boolean answered) {
		callerData = data;
		this.answered = answered;
		removeAllViews();
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;
		int width = ScreenMetrics.screenWidth(context);
		int sliderSize = (int) (64 * density);
		horizontalPadding = (int) (20 * density);
		sliderMargin = (int) (8 * density);
		// Track height is a slider plus a margin above and below; at density 2 that is 128 + 2 ×
		// 16 = 160 px.
		trackBounds = new Rect(0, 0, width, sliderSize + sliderMargin * 2);
		int mode = preferences.getInt("yesMode", 0);
		// && binds tighter than ||, so mode 0 always slides, mode 2 slides only while the keyguard
		// is locked, and any other mode shows buttons.
		boolean slide = mode == 0 || mode == 2
				&& ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		// Defaults to true, which places accept on the right and reject on the left.
		boolean noLeft = preferences.getBoolean("noPosLeft", true);
		ColorMatrix gray = new ColorMatrix();
		gray.setSaturation(0);
		boolean grayHead = preferences.getBoolean("grayHead", false);

		Bitmap picture = data.getParcelable("picture");
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(picture);
		if (grayHead) {
			image.setColorFilter(new ColorMatrixColorFilter(gray));
		}
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout info = new LinearLayout(context);
		// connectReply finds the info block by this id when yesHide is set.
		info.setId(1010);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		info.setPadding(0, (int) (60 * density), 0, 0);
		info.addView(label(data.getString("name"), 32, 0xFFFFFFFF));
		info.addView(label(data.getString("number"), 20, 0xFFFFFFFF));
		addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		linkEnabled = preferences.getString("imageUrl", null) != null && preferences.getString("urlValue", null) != null;
		TextView link = label("链接", 14, 0xFFFFFFFF);
		link.setId(1020);
		link.setPadding(horizontalPadding, sliderMargin * 3, horizontalPadding, sliderMargin);
		link.setVisibility(linkEnabled ? VISIBLE : GONE);
		addView(link, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		LinearLayout controls = new LinearLayout(context);
		// Built from the same picture, so panelBackground needs a non-null bitmap to read its
		// size.
		controls.setBackground(panelBackground(picture, grayHead ? gray : null));
		controls.setOrientation(LinearLayout.VERTICAL);
		controls.setPadding(0, sliderMargin * 2, 0, sliderMargin * 3);
		addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		hintText = label("移动滑块操作", 16, hintColor());
		controls.addView(hintText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout track = new FrameLayout(context);
		controls.addView(track, new LinearLayout.LayoutParams(trackBounds.width(), trackBounds.height()));
		// Example at density 2 with width 1080: leftPos is 40 + 16 = 56 and rightPos is 1080 - 128
		// - 56 = 896.
		int leftPos = horizontalPadding + sliderMargin;
		int rightPos = width - sliderSize - leftPos;
		acceptSlider = control(track, "接听", 0xFF2E7D32, sliderSize, noLeft ? rightPos : leftPos, sliderMargin);
		rejectSlider = control(track, "拒绝", 0xFFC62828, sliderSize, noLeft ? leftPos : rightPos, sliderMargin);
		acceptSlider.setOnTouchListener(newTouchListener(0));
		rejectSlider.setOnTouchListener(newTouchListener(1));

		FrameLayout buttons = new FrameLayout(context);
		controls.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, sliderSize));
		acceptButton = control(buttons, "接听", 0xFF2E7D32, sliderSize, noLeft ? rightPos : leftPos, 0);
		rejectButton = control(buttons, "拒绝", 0xFFC62828, sliderSize, noLeft ? leftPos : rightPos, 0);
		// Close shares a position with accept or reject, but the visibility rules never show those
		// controls together.
		quickActionButton = control(buttons, "关闭", 0xFF616161, sliderSize, leftPos, 0);
		// Centred: (1080 - 128) / 2 = 476 px in the example above.
		hangUpButton = control(buttons, "挂断", 0xFFC62828, sliderSize, (width - sliderSize) / 2, 0);
		// Made with colour 0 because updateToggleState replaces the background straight after.
		toggleButton = (TextView) control(buttons, "免提", 0, sliderSize, rightPos, 0);
		acceptButton.setId(1001);
		rejectButton.setId(1002);
		hangUpButton.setId(1004);
		quickActionButton.setId(1005);
		toggleButton.setId(1006);
		// Needs toggleButton in place, so it runs only after the control is created.
		updateToggleState();

		View.OnClickListener clickListener = newClickListener();
		acceptButton.setOnClickListener(clickListener);
		rejectButton.setOnClickListener(clickListener);
		hangUpButton.setOnClickListener(clickListener);
		quickActionButton.setOnClickListener(clickListener);
		toggleButton.setOnClickListener(clickListener);
		link.setOnClickListener(clickListener);

		// Replaying connectReply makes a rebuilt answered view match the live one.
		if (answered) {
			connectReply();
		} else {
			hangUpButton.setVisibility(GONE);
			quickActionButton.setVisibility(GONE);
			toggleButton.setVisibility(GONE);
			// Sliding hides the buttons; otherwise the hint and both sliders hide.
			if (slide) {
				acceptButton.setVisibility(GONE);
				rejectButton.setVisibility(GONE);
			} else {
				hintText.setVisibility(GONE);
				acceptSlider.setVisibility(GONE);
				rejectSlider.setVisibility(GONE);
			}
		}
	}

	/**
	 * 底部磨砂面板: the bottom third of the picture, shrunk and blurred, under a light veil; gray,
	 * when set, greys it as the picture.
	 */
	Drawable panelBackground(Bitmap picture, ColorMatrix gray) {
		// The bottom third by integer division; for a height of 900 it starts at row 600 and is
		// 300 rows tall.
		Bitmap bottom = Bitmap.createBitmap(picture, 0, picture.getHeight() * 2 / 3, picture.getWidth(), picture.getHeight() / 3);
		// Shrinks to a quarter, never below 1 px per side; a 1080×300 strip becomes 270×75.
		bottom = Bitmap.createScaledBitmap(bottom, Math.max(1, bottom.getWidth() / 4), Math.max(1, bottom.getHeight() / 4), true);
		BitmapDrawable frost = new BitmapDrawable(getResources(), ScreenMetrics.processBitmap(bottom, false, 6));
		if (gray != null) {
			frost.setColorFilter(new ColorMatrixColorFilter(gray));
		}
		// Layers draw in array order, so the white veil at 0x66 alpha lies over the blurred strip.
		return new LayerDrawable(new Drawable[] {frost, new ColorDrawable(0x66FFFFFF)});
	}

	/** The hint's colour at rest, which the touch listener sets back. */
	int hintColor() {
		// Overridable; the touch listener sets the hint back to this colour.
		return 0xAA222222;
	}

	/** A control's background in the colour: flat on the frosted panel. */
	Drawable controlBackground(int color) {
		// Overridable, so a subclass can draw controls differently while initViews and
		// updateToggleState stay the same.
		return new ColorDrawable(color);
	}

	TextView label(String text, int size, int color) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(size);
		label.setTextColor(color);
		return label;
	}

	/**
	 * Each control is a size×size square, placed by its margins inside a FrameLayout.
	 */
	private View control(FrameLayout parent, String text, int color, int size, int left, int top) {
		TextView control = label(text, 16, 0xFFFFFFFF);
		control.setBackground(controlBackground(color));
		LayoutParams params = new LayoutParams(size, size);
		params.leftMargin = left;
		params.topMargin = top;
		parent.addView(control, params);
		return control;
	}

	/**
	 * 接通: hides the answer controls and the hint, shows hang up, close and the speaker toggle,
	 * and hides the caller's info when yesHide is set.
	 */
	void connectReply() {
		// Set first, so a rebuild keeps the answered layout.
		answered = true;
		acceptSlider.setVisibility(GONE);
		rejectSlider.setVisibility(GONE);
		acceptButton.setVisibility(GONE);
		rejectButton.setVisibility(GONE);
		hintText.setVisibility(GONE);
		hangUpButton.setVisibility(VISIBLE);
		quickActionButton.setVisibility(VISIBLE);
		toggleButton.setVisibility(VISIBLE);
		// Reads yesHide at the moment of answering, unlike the layout choices read in initViews.
		if (preferences.getBoolean("yesHide", false)) {
			findViewById(1010).setVisibility(GONE);
		}
	}

	/**
	 * Shows the speaker toggle's state: blue when on, grey when off.
	 */
	void updateToggleState() {
		toggleButton.setText(toggleState ? "免提开" : "免提关");
		// A new background is built on each call through controlBackground, so an override styles
		// the toggle too.
		toggleButton.setBackground(controlBackground(toggleState ? 0xFF1565C0 : 0xFF616161));
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the view's context start an activity even when that context is
	 * not an Activity.
	 */
	void openLink(String imageUrl, String clickUrl) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
