/*
 * Builds an incoming-call screen over a full-screen picture: the constructor prepares the
 * animations, then initViews builds every child from the prefs, and connectReply switches the
 * built views to the answered layout. The static helpers fade, addPicture, addInfo, addButtons and
 * showToggle hold no state and are reused by CallAbView and CallAcView. The answered flag and
 * toggleOn survive a rebuild, so calling initViews again after answering keeps the answered layout
 * and the speaker state. prefs must be assigned before initViews runs, which the constructor
 * ensures.
 */
package com.brirovio.callb;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Theme 0, 全屏 - 中心滑动: the picture fills the screen and a handle resting in the centre is
 * dragged in any direction to answer, or toward the reject side to decline.
 */
final class CallAaView extends FrameLayout {
	/**
	 * Static and shared by every instance; each constructor reassigns it, and initViews and the
	 * layout reads depend on it being set.
	 */
	static SharedPreferences prefs;
	CallActionListener callListener;
	Handler handler;
	String callerName, callerNumber;
	private Bitmap picture;
	/**
	 * Not reset by initViews, so a rebuild after connectReply still shows the answered controls.
	 */
	private boolean answered;
	boolean answerOnRight, hideInfoAfterAnswer, toggleOn, linkEnabled;
	float swipeThreshold;
	/**
	 * Ring widths of the handle in pixels; at density 2 they are 12 px pressed and 6 px at rest.
	 */
	int pressedStrokeWidth, restStrokeWidth;
	TextView dragHandle, leftHint, rightHint;
	View restIndicator, answerButton, rejectButton, hangUpButton, quickButton, toggleButton;
	LinearLayout infoPanel;
	/** handleStroke is the handle's ring, handleFill the dot marking its home in the centre. */
	GradientDrawable handleStroke, handleFill;
	/**
	 * Created once per view and reused for every gesture instead of being rebuilt on each touch.
	 */
	Animation fadeOutAnimation, buttonsHideAnimation, toggleShowAnimation, handlePressAnimation,
			handleReleaseAnimation, handleRestAnimation, hintShowAnimation, hintRestAnimation,
			infoShowAnimation, infoHideAnimation;

	CallAaView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		super(context);
		callListener = listener;
		this.picture = picture;
		// Assigned before initViews at the end of the constructor, because initViews reads every
		// layout choice from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handler = new CallAaViewHandler(this);
		fadeOutAnimation = fade(1, 0, 300);
		buttonsHideAnimation = fade(1, 0, 300);
		toggleShowAnimation = fade(0, 1, 300);
		// Grows the handle to 115% about its own centre; fill-after keeps it enlarged until
		// another animation replaces it.
		handlePressAnimation = new ScaleAnimation(1, 1.15f, 1, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		handlePressAnimation.setDuration(150);
		handlePressAnimation.setFillAfter(true);
		// The shared-interpolator set doubles the handle while fading it out, both over the set's
		// 400 ms.
		AnimationSet release = new AnimationSet(true);
		release.addAnimation(new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		release.addAnimation(new AlphaAnimation(1, 0));
		release.setDuration(400);
		handleReleaseAnimation = release;
		handleRestAnimation = fade(0.5f, 1, 250);
		hintShowAnimation = fade(0, 1, 200);
		hintRestAnimation = fade(1, 0, 200);
		infoShowAnimation = fade(0, 1, 300);
		infoHideAnimation = fade(1, 0, 300);
		initViews(name, number);
	}

	/**
	 * No fill-after is set, so once the animation ends the view returns to the alpha it had
	 * before.
	 */
	static Animation fade(float from, float to, int duration) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(duration);
		return animation;
	}

	/** The picture over the whole view, greyed when gray is set. */
	static void addPicture(FrameLayout view, Bitmap picture, boolean gray) {
		ImageView image = new ImageView(view.getContext());
		// CENTER_CROP fills the whole view and keeps the picture's aspect ratio, cutting off
		// whatever overflows.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(picture);
		if (gray) {
			ColorMatrix matrix = new ColorMatrix();
			// Saturation 0 turns every colour into its grey level.
			matrix.setSaturation(0);
			image.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		view.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The caller's name and number, centred on a dark band near the top. */
	static LinearLayout addInfo(FrameLayout view, String name, String number, float dp) {
		Context context = view.getContext();
		LinearLayout info = new LinearLayout(context);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		// Alpha 0x88 makes the band about half transparent, so the picture shows through behind
		// the text.
		info.setBackgroundColor(0x88000000);
		// Padding is in pixels from dp; at density 3, 16 dp gives 48 px above and below.
		info.setPadding(0, (int) (16 * dp), 0, (int) (16 * dp));
		TextView nameText = new TextView(context);
		nameText.setText(name);
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(28);
		nameText.setTextColor(0xFFFFFFFF);
		info.addView(nameText);
		TextView numberText = new TextView(context);
		numberText.setText(number);
		numberText.setGravity(Gravity.CENTER);
		numberText.setTextSize(18);
		numberText.setTextColor(0xFFFFFFFF);
		info.addView(numberText);
		LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		infoParams.topMargin = (int) (96 * dp);
		view.addView(info, infoParams);
		return info;
	}

	/**
	 * Answer, reject, hang up, close, speaker toggle and link (ids 1001, 1002, 1004, 1005, 1006,
	 * 1020), each a word on a coloured shape; the link shows only when enabled.
	 */
	static View[] addButtons(FrameLayout view, View.OnClickListener clickListener, boolean answerOnRight, boolean linkEnabled, float dp) {
		// The four arrays are parallel by index, and callers take the results by position: 0
		// answer, 1 reject, 2 hang up, 3 close, 4 toggle, 5 link.
		int[] ids = {1001, 1002, 1004, 1005, 1006, 1020};
		String[] words = {"接听", "拒绝", "挂断", "关闭", "免提", "链接"};
		int[] colors = {0xFF00DD66, 0xFFFF4444, 0xFFFF4444, 0xFF666666, 0xFF666666, 0xFF3366CC};
		// With answerOnRight true, answer sits bottom-right and reject bottom-left; hang up shares
		// that bottom-left corner, but the layouts never show it together with answer or reject.
		int answerSide = answerOnRight ? Gravity.RIGHT : Gravity.LEFT;
		int rejectSide = answerOnRight ? Gravity.LEFT : Gravity.RIGHT;
		int[] gravities = {Gravity.BOTTOM | answerSide, Gravity.BOTTOM | rejectSide, Gravity.BOTTOM | Gravity.LEFT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.RIGHT};
		View[] buttons = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			TextView button = new TextView(view.getContext());
			button.setId(ids[i]);
			button.setText(words[i]);
			button.setTextSize(18);
			button.setTextColor(0xFFFFFFFF);
			button.setGravity(Gravity.CENTER);
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(24 * dp);
			shape.setColor(colors[i]);
			button.setBackground(shape);
			button.setOnClickListener(clickListener);
			LayoutParams params = new LayoutParams((int) (88 * dp), (int) (48 * dp), gravities[i]);
			// The larger bottom margin of 56 dp lifts the bottom row off the screen's edge.
			params.setMargins((int) (24 * dp), (int) (24 * dp), (int) (24 * dp), (int) (56 * dp));
			view.addView(button, params);
			buttons[i] = button;
		}
		// Only the link button depends on linkEnabled; callers set the other buttons' visibility.
		buttons[5].setVisibility(linkEnabled ? View.VISIBLE : View.GONE);
		return buttons;
	}

	/** Shows the speaker state on the toggle: green 免提开 when on, grey 免提关 when off. */
	static void showToggle(View toggleButton, boolean on) {
		((TextView) toggleButton).setText(on ? "免提开" : "免提关");
		((GradientDrawable) toggleButton.getBackground()).setColor(on ? 0xFF00DD66 : 0xFF666666);
	}

	/**
	 * Rebuilds every child from the prefs. yesMode 0 shows the handle, 1 the answer and reject
	 * buttons, 2 the handle while the keyguard is locked and the buttons otherwise; once answered
	 * only hang up, close and the speaker toggle show.
	 */
	final void initViews(String name, String number) {
		callerName = name;
		callerNumber = number;
		// Clearing first lets initViews be called again without stacking a second copy of every
		// view.
		removeAllViews();
		Context context = getContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = metrics.density;
		int yesMode = prefs.getInt("yesMode", 0);
		// The keyguard is checked only when the views are built, so for yesMode 2 a later unlock
		// changes nothing until the next rebuild.
		boolean slide = yesMode == 0 || (yesMode == 2 && ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		// The pref defaults to true, which puts the answer controls on the right.
		answerOnRight = prefs.getBoolean("noPosLeft", true);
		hideInfoAfterAnswer = prefs.getBoolean("yesHide", false);
		// The link shows only when both imageUrl and urlValue are stored.
		linkEnabled = prefs.getString("imageUrl", null) != null && prefs.getString("urlValue", null) != null;

		// Added first after the clear, so every later child draws over the picture.
		addPicture(this, picture, prefs.getBoolean("grayHead", false));
		infoPanel = addInfo(this, name, number, dp);
		infoPanel.setVisibility(answered && hideInfoAfterAnswer ? View.GONE : View.VISIBLE);

		// The handle and its home dot sit in the screen's centre through their margins, which the
		// touch listener moves.
		int handleSize = (int) (96 * dp);
		// The swipe distance equals the handle's size; at density 2 that is 192 px.
		swipeThreshold = handleSize;
		pressedStrokeWidth = (int) (6 * dp);
		restStrokeWidth = (int) (3 * dp);
		handleFill = new GradientDrawable();
		handleFill.setShape(GradientDrawable.OVAL);
		handleFill.setColor(0xFF00CCFF);
		restIndicator = new View(context);
		restIndicator.setBackground(handleFill);
		// Example at density 2 with a 1080 px wide display: the dot is 192 / 3 = 64 px and its
		// left margin is (1080 - 64) / 2 = 508.
		int dotSize = handleSize / 3;
		LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
		dotParams.leftMargin = (metrics.widthPixels - dotSize) / 2;
		dotParams.topMargin = (metrics.heightPixels - dotSize) / 2;
		addView(restIndicator, dotParams);
		handleStroke = new GradientDrawable();
		handleStroke.setShape(GradientDrawable.OVAL);
		handleStroke.setColor(0xAAFFFFFF);
		handleStroke.setStroke(restStrokeWidth, 0xFF00CCFF);
		dragHandle = new TextView(context);
		dragHandle.setGravity(Gravity.CENTER);
		dragHandle.setBackground(handleStroke);
		// Each rebuild gives the new handle its own listener bound to this view.
		dragHandle.setOnTouchListener(new CallAaTouchListener(this));
		LayoutParams handleParams = new LayoutParams(handleSize, handleSize);
		handleParams.leftMargin = (metrics.widthPixels - handleSize) / 2;
		handleParams.topMargin = (metrics.heightPixels - handleSize) / 2;
		addView(dragHandle, handleParams);
		leftHint = new TextView(context);
		rightHint = new TextView(context);
		// Each hint names the action on its side, so the texts and colours swap with
		// answerOnRight.
		leftHint.setText(answerOnRight ? "‹ 拒绝" : "‹ 接听");
		rightHint.setText(answerOnRight ? "接听 ›" : "拒绝 ›");
		leftHint.setTextColor(answerOnRight ? 0xFFFF4444 : 0xFF00DD66);
		rightHint.setTextColor(answerOnRight ? 0xFF00DD66 : 0xFFFF4444);
		leftHint.setBackgroundColor(0xCCFFFFFF);
		rightHint.setBackgroundColor(0xCCFFFFFF);
		leftHint.setTextSize(18);
		rightHint.setTextSize(18);
		// Both hints start hidden; they only appear through later visibility changes.
		leftHint.setVisibility(View.GONE);
		rightHint.setVisibility(View.GONE);
		addView(leftHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		addView(rightHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));

		// Picked by position, matching the order fixed inside addButtons.
		View[] buttons = addButtons(this, new CallAaClickListener(this), answerOnRight, linkEnabled, dp);
		answerButton = buttons[0];
		rejectButton = buttons[1];
		hangUpButton = buttons[2];
		quickButton = buttons[3];
		toggleButton = buttons[4];
		// Draws the speaker state from toggleOn, which survives rebuilds.
		refreshToggleButton();

		// Example: with yesMode 1 and no answer yet, slide is false, so the handle and dot hide
		// and answer and reject show.
		dragHandle.setVisibility(slide && !answered ? View.VISIBLE : View.GONE);
		restIndicator.setVisibility(slide && !answered ? View.VISIBLE : View.GONE);
		answerButton.setVisibility(!slide && !answered ? View.VISIBLE : View.GONE);
		rejectButton.setVisibility(!slide && !answered ? View.VISIBLE : View.GONE);
		hangUpButton.setVisibility(answered ? View.VISIBLE : View.GONE);
		quickButton.setVisibility(answered ? View.VISIBLE : View.GONE);
		toggleButton.setVisibility(answered ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns to the answered state: the answer controls go (a running animation still plays out)
	 * and hang up, close and the speaker toggle show; with yesHide the info goes too.
	 */
	final void connectReply() {
		// Set first, so a later initViews keeps the answered layout.
		answered = true;
		dragHandle.setVisibility(View.GONE);
		restIndicator.setVisibility(View.GONE);
		leftHint.setVisibility(View.GONE);
		rightHint.setVisibility(View.GONE);
		answerButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
		hangUpButton.setVisibility(View.VISIBLE);
		quickButton.setVisibility(View.VISIBLE);
		toggleButton.setVisibility(View.VISIBLE);
		// Uses the yesHide value read by the last initViews, not a fresh pref read.
		if (hideInfoAfterAnswer) {
			infoPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Call after changing toggleOn; the button does not read it by itself.
	 */
	final void refreshToggleButton() {
		showToggle(toggleButton, toggleOn);
	}

	/** Opens url in a browser; imageUrl is the picture the link was offered with. */
	final void openLink(String imageUrl, String url) {
		// FLAG_ACTIVITY_NEW_TASK lets the view's context start an activity even when that context
		// is not an Activity.
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
