/*
 * Builds theme 6's call screen as a FrameLayout: the caller's round picture, name and number at
 * the top, a link at the top right, and at the bottom either a slide control with hints or answer
 * and reject buttons, chosen from yesMode and the keyguard state. The constructor processes the
 * picture once and calls initViews; reset removes the children so initViews can run again with the
 * saved answered flag and picture. connectReply swaps the bottom controls for hang up, close and
 * the speaker toggle. CallAgClickListener handles the controls by their ids (1001, 1002, 1004,
 * 1005, 1006, 1020), and SlideTouchListener handles the slide control.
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
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Call screen of theme 6 (圆头像 - 彩色背景): the picture cut round on a coloured background, and a
 * slide button carrying a ring, or answer and reject buttons, by yesMode.
 */
final class CallAgView extends FrameLayout {
	/**
	 * Static, so it is shared by every instance and reassigned by each constructor to the default
	 * prefs of that view's context.
	 */
	static SharedPreferences prefs;

	final CallActionListener callActionListener;
	final Handler handler;
	final String callerName, callerNumber;
	/** The answered state and the round picture, which the handler's rebuild passes back. */
	boolean answered;
	Bitmap picture;
	/**
	 * rightSwipeAnswers comes from noPosLeft: when true, answering is on the right and rejecting
	 * on the left. urlEnabled is true only when both imageUrl and urlValue are saved.
	 */
	boolean speakerOn, urlEnabled, rightSwipeAnswers;
	/**
	 * swipeRadius is a quarter of the screen width. The ring is first drawn with ringWidthActive.
	 */
	int swipeRadius, ringWidth, ringWidthActive;
	LinearLayout infoView;
	TextView answerButton, rejectButton, hangUpButton, quickButton, speakerButton;
	TextView slideButton, hintLeft, hintRight, hintCenter;
	GradientDrawable slideDrawable, ringDrawable;
	Animation slideOutAnimation, fadeOutAnimation, speakerShowAnim, showAnim, hintAnim, releaseAnim,
			hintReturnAnim, returnAnim;

	public CallAgView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		super(context);
		callActionListener = listener;
		callerName = name;
		callerNumber = number;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handler = new CallAgViewHandler(this);
		// The picture is processed only here; a rebuild through initViews gets the stored picture
		// back, so it is not processed twice.
		initViews(false, ScreenMetrics.processBitmap(picture, true, 0));
	}

	/**
	 * Builds the children from the prefs; answered starts in the state after connectReply.
	 */
	final void initViews(boolean answered, Bitmap picture) {
		this.answered = answered;
		this.picture = picture;
		Context context = getContext();
		int w = ScreenMetrics.screenWidth(context), h = getResources().getDisplayMetrics().heightPixels;
		float dp = getResources().getDisplayMetrics().density;
		int yesMode = prefs.getInt("yesMode", 0);
		// Sliding is used for yesMode 0, or for yesMode 2 while the keyguard is locked. yesMode 1,
		// or yesMode 2 on an unlocked phone, shows the two buttons.
		boolean slide = yesMode == 0 || (yesMode == 2
				&& ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		rightSwipeAnswers = prefs.getBoolean("noPosLeft", true);
		urlEnabled = prefs.getString("imageUrl", null) != null && prefs.getString("urlValue", null) != null;
		// Example: a screen 1080 pixels wide gives a swipeRadius of 270.
		swipeRadius = w / 4;
		// The cast truncates: at density 2.75, ringWidth is 11 and ringWidthActive is 5.
		ringWidth = (int) (4 * dp);
		ringWidthActive = (int) (2 * dp);
		setBackgroundColor(0xFF3A6EA5);

		infoView = new LinearLayout(context);
		infoView.setOrientation(LinearLayout.VERTICAL);
		infoView.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView head = new ImageView(context);
		head.setImageBitmap(picture);
		if (prefs.getBoolean("grayHead", false)) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			head.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		// The picture is a square a third of the screen width, 360 pixels on a screen 1080 wide.
		infoView.addView(head, new LinearLayout.LayoutParams(w / 3, w / 3));
		infoView.addView(label(callerName, 28, 0), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoView.addView(label(callerNumber, 18, 0), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(infoView, params(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, h / 8));

		CallAgClickListener click = new CallAgClickListener(this);
		TextView link = label("链接", 16, 0xFF2255AA);
		link.setId(1020);
		link.setOnClickListener(click);
		link.setVisibility(urlEnabled ? View.VISIBLE : View.GONE);
		addView(link, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, (int) (16 * dp), (int) (16 * dp)));

		// On a 1080x1920 screen: size 270, side 135, bottom 240. The buttons sit 240 pixels above
		// the bottom edge.
		int size = w / 4, side = w / 8, bottom = h / 8;
		// The answer and reject buttons swap sides with rightSwipeAnswers. button sets both side
		// margins to side, and only the margin on the gravity's side moves the button.
		answerButton = button(1001, "接听", 0xFF00AA55, size, rightSwipeAnswers ? Gravity.RIGHT : Gravity.LEFT, side, bottom, click);
		rejectButton = button(1002, "拒绝", 0xFFDD3333, size, rightSwipeAnswers ? Gravity.LEFT : Gravity.RIGHT, side, bottom, click);
		hangUpButton = button(1004, "挂断", 0xFFDD3333, size, Gravity.CENTER_HORIZONTAL, 0, bottom, click);
		quickButton = button(1005, "关闭", 0xFF777777, size, Gravity.LEFT, side / 2, bottom, click);
		// Created with colour 0; refreshSpeakerButton then sets the word and colour. It has to run
		// after button, because it casts the background to the GradientDrawable that button set.
		speakerButton = button(1006, "", 0, size, Gravity.RIGHT, side / 2, bottom, click);
		refreshSpeakerButton();
		answerButton.setVisibility(slide ? View.GONE : View.VISIBLE);
		rejectButton.setVisibility(slide ? View.GONE : View.VISIBLE);
		hangUpButton.setVisibility(View.GONE);
		quickButton.setVisibility(View.GONE);
		speakerButton.setVisibility(View.GONE);

		ringDrawable = new GradientDrawable();
		ringDrawable.setShape(GradientDrawable.OVAL);
		ringDrawable.setColor(0x33FFFFFF);
		ringDrawable.setStroke(ringWidthActive, 0xFF00CCFF);
		slideDrawable = new GradientDrawable();
		slideDrawable.setShape(GradientDrawable.OVAL);
		slideDrawable.setColor(0xFF00CCFF);
		// The dot is a quarter of the control's size and is drawn above the text as its top
		// compound drawable.
		slideDrawable.setSize(size / 4, size / 4);
		slideButton = label("", 16, 0);
		slideButton.setGravity(Gravity.CENTER);
		slideButton.setBackground(ringDrawable);
		slideButton.setCompoundDrawablesWithIntrinsicBounds(null, slideDrawable, null, null);
		slideButton.setOnTouchListener(new SlideTouchListener(this));
		// Example on 1080x1920: left margin 405 and top 1410, so the control's lower edge lines up
		// with the buttons' bottom margin of 240.
		addView(slideButton, params(size, size, Gravity.TOP | Gravity.LEFT, (w - size) / 2, h - bottom - size));
		hintLeft = label(rightSwipeAnswers ? "《 拒绝" : "《 接听", 18, 0);
		// The top edge of each side hint is at the slide control's vertical centre, h - bottom -
		// size / 2. Both side hints start hidden.
		addView(hintLeft, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, side / 2, h - bottom - size / 2));
		hintRight = label(rightSwipeAnswers ? "接听 》" : "拒绝 》", 18, 0);
		addView(hintRight, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, side / 2, h - bottom - size / 2));
		hintCenter = label("左右滑动", 16, 0);
		addView(hintCenter, params(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottom / 2));
		hintLeft.setVisibility(View.GONE);
		hintRight.setVisibility(View.GONE);
		slideButton.setVisibility(slide ? View.VISIBLE : View.GONE);
		hintCenter.setVisibility(slide ? View.VISIBLE : View.GONE);

		// Moves the view down by twice its own height. speakerShowAnim runs the opposite way, from
		// two heights below back into place.
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2);
		slideOutAnimation.setDuration(300);
		speakerShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0);
		speakerShowAnim.setDuration(300);
		fadeOutAnimation = CallAaView.fade(1, 0, 300);
		showAnim = CallAaView.fade(0.5f, 1, 150);
		hintAnim = CallAaView.fade(0, 1, 300);
		releaseAnim = CallAaView.fade(1, 0, 300);
		hintReturnAnim = CallAaView.fade(1, 0, 200);
		returnAnim = CallAaView.fade(0.5f, 1, 250);
		// Runs last, because connectReply changes the visibility of controls that are created
		// above.
		if (answered)
			connectReply();
	}

	/**
	 * Turns to the answered state: the answer controls go (their running animations still end)
	 * and hang up, close and the speaker toggle show; yesHide hides the caller info.
	 */
	final void connectReply() {
		answered = true;
		answerButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
		slideButton.setVisibility(View.GONE);
		hintLeft.setVisibility(View.GONE);
		hintRight.setVisibility(View.GONE);
		hintCenter.setVisibility(View.GONE);
		hangUpButton.setVisibility(View.VISIBLE);
		quickButton.setVisibility(View.VISIBLE);
		speakerButton.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("yesHide", false))
			infoView.setVisibility(View.GONE);
	}

	/**
	 * Redraws the speaker toggle: its word and colour follow speakerOn.
	 */
	final void refreshSpeakerButton() {
		// The newline puts the word and the state on two lines inside the round button.
		speakerButton.setText(speakerOn ? "免提\n开" : "免提\n关");
		((GradientDrawable) speakerButton.getBackground()).setColor(speakerOn ? 0xFF00AA55 : 0xFF555555);
	}

	/**
	 * Drops the children before initViews builds them again.
	 */
	final void reset() {
		removeAllViews();
	}

	/**
	 * Opens url; imageUrl is the banner picture the link stands for.
	 */
	final void openLink(String imageUrl, String url) {
		// The view's context is the CallService that created it, not an Activity, so starting the
		// browser needs FLAG_ACTIVITY_NEW_TASK.
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private TextView label(String text, int sp, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(sp);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		// A colour of 0 means no background, so a fully transparent colour cannot be set through
		// this parameter. Text is always white.
		if (color != 0)
			view.setBackgroundColor(color);
		return view;
	}

	private TextView button(int id, String text, int color, int size, int gravity, int side, int bottom, View.OnClickListener click) {
		TextView view = label(text, 18, 0);
		view.setId(id);
		view.setGravity(Gravity.CENTER);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(color);
		view.setBackground(shape);
		view.setOnClickListener(click);
		// Bottom gravity makes bottomMargin the margin that places the button vertically. The top
		// margin of 0 has no effect.
		LayoutParams lp = params(size, size, Gravity.BOTTOM | gravity, side, 0);
		lp.rightMargin = side;
		lp.bottomMargin = bottom;
		addView(view, lp);
		return view;
	}

	/**
	 * The right margin is set equal to the left margin, so the same value places a view set to
	 * either LEFT or RIGHT gravity.
	 */
	private static LayoutParams params(int width, int height, int gravity, int left, int top) {
		LayoutParams lp = new LayoutParams(width, height, gravity);
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.rightMargin = left;
		return lp;
	}
}
