package com.brirovio.callb;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Theme 1, 全屏 - 左右滑动: the picture fills the screen and two sliders sit at the ends of a track
 * near the bottom, the answer slider on the answer side; each is moved along the track toward the
 * other end.
 */
final class CallAbView extends FrameLayout {
	static SharedPreferences prefs;
	CallActionListener callListener;
	Handler handler;
	String callerName, callerNumber;
	private Bitmap picture;
	private boolean answered;
	private View infoPanel;
	boolean toggleOn, linkEnabled;
	/** The track in the layers' coordinates: as wide as the screen, as high as a slider plus margins. */
	Rect trackBounds;
	int horizontalPadding, sliderMargin;
	TextView hintText;
	/** The layers over the track holding each slider; the reject layer also draws the track. */
	FrameLayout answerHint, rejectHint;
	View acceptSlider, rejectSlider, answerButton, rejectButton, hangUpButton, quickButton, toggleButton;
	Animation fadeOutAnimation, buttonsHideAnimation, toggleShowAnimation, hideAnimation, showAnimation,
			hintFadeAnimation;

	CallAbView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		super(context);
		callListener = listener;
		this.picture = picture;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handler = new CallAbViewHandler(this);
		fadeOutAnimation = CallAaView.fade(1, 0, 300);
		buttonsHideAnimation = CallAaView.fade(1, 0, 300);
		toggleShowAnimation = CallAaView.fade(0, 1, 300);
		hideAnimation = CallAaView.fade(1, 0, 200);
		showAnimation = CallAaView.fade(0, 1, 200);
		hintFadeAnimation = CallAaView.fade(1, 0, 300);
		initViews(name, number);
	}

	/**
	 * Rebuilds every child from the prefs. yesMode 0 shows the sliders, 1 the answer and reject
	 * buttons, 2 the sliders while the keyguard is locked and the buttons otherwise; once answered
	 * only hang up, close and the speaker toggle show.
	 */
	final void initViews(String name, String number) {
		callerName = name;
		callerNumber = number;
		removeAllViews();
		Context context = getContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = metrics.density;
		int yesMode = prefs.getInt("yesMode", 0);
		boolean slide = yesMode == 0 || (yesMode == 2 && ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		boolean answerOnRight = prefs.getBoolean("noPosLeft", true);
		boolean hideInfoAfterAnswer = prefs.getBoolean("yesHide", false);
		linkEnabled = prefs.getString("imageUrl", null) != null && prefs.getString("urlValue", null) != null;

		CallAaView.addPicture(this, picture, prefs.getBoolean("grayHead", false));
		infoPanel = CallAaView.addInfo(this, name, number, dp);
		infoPanel.setVisibility(answered && hideInfoAfterAnswer ? View.GONE : View.VISIBLE);

		// The sliders sit at the track's ends through their left margins, which the touch listener
		// moves; the one on the right is moved left and the other right.
		int sliderSize = (int) (56 * dp);
		horizontalPadding = (int) (16 * dp);
		sliderMargin = (int) (6 * dp);
		int trackHeight = sliderSize + 2 * sliderMargin;
		trackBounds = new Rect(0, 0, metrics.widthPixels, trackHeight);
		int minLeft = horizontalPadding + sliderMargin;
		int maxLeft = trackBounds.width() - sliderSize - minLeft;
		rejectHint = new FrameLayout(context);
		answerHint = new FrameLayout(context);
		GradientDrawable track = new GradientDrawable();
		track.setCornerRadius(trackHeight / 2f);
		track.setColor(0xCCFFFFFF);
		rejectHint.setBackground(new InsetDrawable(track, horizontalPadding, 0, horizontalPadding, 0));
		// The inset only draws the track; the sliders' margins count from the layer's own edge.
		rejectHint.setPadding(0, 0, 0, 0);
		String[] sliderWords = {"接", "拒"};
		int[] sliderColors = {0xFF11BB00, 0xFFFF4444};
		int[] sliderLefts = answerOnRight ? new int[] {maxLeft, minLeft} : new int[] {minLeft, maxLeft};
		FrameLayout[] layers = {answerHint, rejectHint};
		View[] sliders = new View[2];
		for (int i = 0; i < 2; i++) {
			TextView slider = new TextView(context);
			slider.setText(sliderWords[i]);
			slider.setTextSize(22);
			slider.setTextColor(0xFFFFFFFF);
			slider.setGravity(Gravity.CENTER);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(sliderColors[i]);
			slider.setBackground(shape);
			slider.setOnTouchListener(new CallAbTouchListener(this, i));
			LayoutParams params = new LayoutParams(sliderSize, sliderSize);
			params.leftMargin = sliderLefts[i];
			params.topMargin = sliderMargin;
			layers[i].addView(slider, params);
			sliders[i] = slider;
		}
		acceptSlider = sliders[0];
		rejectSlider = sliders[1];
		hintText = new TextView(context);
		hintText.setText("移动滑块操作");
		hintText.setTextColor(0xCC444444);
		hintText.setTextSize(16);
		hintText.setGravity(Gravity.CENTER);
		LayoutParams layerParams = new LayoutParams(LayoutParams.MATCH_PARENT, trackHeight, Gravity.BOTTOM);
		layerParams.bottomMargin = (int) (56 * dp);
		addView(rejectHint, layerParams);
		addView(hintText, new LayoutParams(layerParams));
		addView(answerHint, new LayoutParams(layerParams));

		View[] buttons = CallAaView.addButtons(this, new CallAbClickListener(this), answerOnRight, linkEnabled, dp);
		answerButton = buttons[0];
		rejectButton = buttons[1];
		hangUpButton = buttons[2];
		quickButton = buttons[3];
		toggleButton = buttons[4];
		refreshToggleButton();

		answerHint.setVisibility(slide && !answered ? View.VISIBLE : View.GONE);
		rejectHint.setVisibility(slide && !answered ? View.VISIBLE : View.GONE);
		hintText.setVisibility(slide && !answered ? View.VISIBLE : View.GONE);
		answerButton.setVisibility(!slide && !answered ? View.VISIBLE : View.GONE);
		rejectButton.setVisibility(!slide && !answered ? View.VISIBLE : View.GONE);
		hangUpButton.setVisibility(answered ? View.VISIBLE : View.GONE);
		quickButton.setVisibility(answered ? View.VISIBLE : View.GONE);
		toggleButton.setVisibility(answered ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns to the answered state: the track and the answer controls go (a running animation
	 * still plays out; the answer layer goes when its slider's animation ends) and hang up, close
	 * and the speaker toggle show; with yesHide the info goes too.
	 */
	final void connectReply() {
		answered = true;
		acceptSlider.setVisibility(View.GONE);
		rejectHint.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		answerButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
		hangUpButton.setVisibility(View.VISIBLE);
		quickButton.setVisibility(View.VISIBLE);
		toggleButton.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("yesHide", false)) {
			infoPanel.setVisibility(View.GONE);
		}
	}

	final void refreshToggleButton() {
		CallAaView.showToggle(toggleButton, toggleOn);
	}

	/** Opens url in a browser; imageUrl is the picture the link was offered with. */
	final void openLink(String imageUrl, String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
