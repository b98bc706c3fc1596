package com.brirovio.callb;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(300);
		buttonsHideAnimation = new AlphaAnimation(1, 0);
		buttonsHideAnimation.setDuration(300);
		toggleShowAnimation = new AlphaAnimation(0, 1);
		toggleShowAnimation.setDuration(300);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setDuration(200);
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setDuration(200);
		hintFadeAnimation = new AlphaAnimation(1, 0);
		hintFadeAnimation.setDuration(300);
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

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(picture);
		if (prefs.getBoolean("grayHead", false)) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			image.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout info = new LinearLayout(context);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		info.setBackgroundColor(0x88000000);
		info.setPadding(0, (int) (16 * dp), 0, (int) (16 * dp));
		TextView nameText = new TextView(context);
		nameText.setText(name);
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(28);
		nameText.setTextColor(-1);
		info.addView(nameText);
		TextView numberText = new TextView(context);
		numberText.setText(number);
		numberText.setGravity(Gravity.CENTER);
		numberText.setTextSize(18);
		numberText.setTextColor(-1);
		info.addView(numberText);
		LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		infoParams.topMargin = (int) (96 * dp);
		addView(info, infoParams);
		info.setVisibility(answered && hideInfoAfterAnswer ? View.GONE : View.VISIBLE);
		infoPanel = info;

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
		int[] sliderColors = {-15615232, -48060};
		int[] sliderLefts = answerOnRight ? new int[] {maxLeft, minLeft} : new int[] {minLeft, maxLeft};
		FrameLayout[] layers = {answerHint, rejectHint};
		View[] sliders = new View[2];
		for (int i = 0; i < 2; i++) {
			TextView slider = new TextView(context);
			slider.setText(sliderWords[i]);
			slider.setTextSize(22);
			slider.setTextColor(-1);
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
		hintText.setTextColor(-867941308);
		hintText.setTextSize(16);
		hintText.setGravity(Gravity.CENTER);
		LayoutParams layerParams = new LayoutParams(LayoutParams.MATCH_PARENT, trackHeight, Gravity.BOTTOM);
		layerParams.bottomMargin = (int) (56 * dp);
		addView(rejectHint, layerParams);
		addView(hintText, new LayoutParams(layerParams));
		addView(answerHint, new LayoutParams(layerParams));

		// Answer, reject, hang up, close, speaker toggle and link, each a word on a coloured shape.
		CallAbClickListener clickListener = new CallAbClickListener(this);
		int[] ids = {1001, 1002, 1004, 1005, 1006, 1020};
		String[] words = {"接听", "拒绝", "挂断", "关闭", "免提", "链接"};
		int[] colors = {-16720538, -48060, -48060, 0xFF666666, 0xFF666666, 0xFF3366CC};
		int answerSide = answerOnRight ? Gravity.RIGHT : Gravity.LEFT;
		int rejectSide = answerOnRight ? Gravity.LEFT : Gravity.RIGHT;
		int[] gravities = {Gravity.BOTTOM | answerSide, Gravity.BOTTOM | rejectSide, Gravity.BOTTOM | Gravity.LEFT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.RIGHT};
		View[] buttons = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			TextView button = new TextView(context);
			button.setId(ids[i]);
			button.setText(words[i]);
			button.setTextSize(18);
			button.setTextColor(-1);
			button.setGravity(Gravity.CENTER);
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(24 * dp);
			shape.setColor(colors[i]);
			button.setBackground(shape);
			button.setOnClickListener(clickListener);
			LayoutParams params = new LayoutParams((int) (88 * dp), (int) (48 * dp), gravities[i]);
			params.setMargins((int) (24 * dp), (int) (24 * dp), (int) (24 * dp), (int) (56 * dp));
			addView(button, params);
			buttons[i] = button;
		}
		answerButton = buttons[0];
		rejectButton = buttons[1];
		hangUpButton = buttons[2];
		quickButton = buttons[3];
		toggleButton = buttons[4];
		buttons[5].setVisibility(linkEnabled ? View.VISIBLE : View.GONE);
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

	/** Shows the speaker state: green 免提开 when on, grey 免提关 when off. */
	final void refreshToggleButton() {
		((TextView) toggleButton).setText(toggleOn ? "免提开" : "免提关");
		((GradientDrawable) toggleButton.getBackground()).setColor(toggleOn ? -16720538 : 0xFF666666);
	}

	/** Opens url in a browser; imageUrl is the picture the link was offered with. */
	final void openLink(String imageUrl, String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
