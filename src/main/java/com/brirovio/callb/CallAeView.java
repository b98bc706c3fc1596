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
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Call screen of theme 4 (圆头像 - 黑胶底盘): the round picture on a black disc, the caller's name
 * and number, and the answer controls at the bottom: two sliders or two buttons by yesMode.
 * CallAfView is the same screen in theme 5's colours, with its own listeners and handler.
 */
public class CallAeView extends FrameLayout {
	
	static SharedPreferences prefs;
	
	final CallActionListener callListener;
	/** The service refreshes the view by handler.sendEmptyMessage(0). */
	Handler handler;
	/** Answered, and the speaker state the toggle last drew. The handler rebuilds from them. */
	boolean answered, drawnToggleOn;
	/** Speaker on; flipped by the toggle. */
	boolean toggleOn;
	/** The link (1020) works only when the prefs imageUrl and urlValue both exist. */
	boolean linkEnabled;
	/** 1001 answer, 1002 reject, 1004 hang up, 1005 close, 1006 speaker toggle. */
	TextView answerButton, rejectButton, hangUpButton, quickButton, toggleButton;
	/** Answer slider (touch mode 0) and reject slider (touch mode 1). */
	TextView acceptSlider, rejectSlider;
	TextView hintText;
	Animation fadeAnim, hideAnim, resetAnim, snapBackAnim, hintAnim, toggleShowAnim;
	/** The screen area the sliders move in. */
	Rect trackBounds;
	/** Track margin from the screen edge and slider inset in the track; a slider rests at their sum. */
	int horizontalPadding, sliderMargin;
	private final String name, number;
	private final Bitmap picture;
	private View info;
	private final int backgroundColor, discColor;
	
	public CallAeView(Context context, CallActionListener listener, String name, String number, Bitmap picture) {
		this(context, listener, name, number, picture, 0xFF333333, 0xFF000000);
	}
	
	CallAeView(Context context, CallActionListener listener, String name, String number, Bitmap picture, int backgroundColor, int discColor) {
		super(context);
		this.backgroundColor = backgroundColor;
		this.discColor = discColor;
		callListener = listener;
		this.name = name;
		this.number = number;
		this.picture = ScreenMetrics.processBitmap(picture, true, 0);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		handler = newHandler();
		initViews(false, false);
	}
	
	Handler newHandler() {
		return new CallAeViewHandler(this);
	}
	
	View.OnTouchListener newTouchListener(int mode) {
		return new CallAeTouchListener(this, mode);
	}
	
	View.OnClickListener newClickListener() {
		return new CallAeClickListener(this);
	}
	
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
	
	private static Animation alpha(float from, float to, int duration, boolean fillAfter) {
		Animation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		anim.setFillAfter(fillAfter);
		return anim;
	}
	
	/** A round control with a word on it, placed at the bottom by its left margin. */
	private TextView control(int id, String text, int color, int size, int left, int bottom) {
		TextView view = new TextView(getContext());
		view.setId(id);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(color);
		view.setBackgroundDrawable(bg);
		LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT);
		params.leftMargin = left;
		params.bottomMargin = bottom;
		addView(view, params);
		return view;
	}
	
	/**
	 * Builds the children from the prefs. answered shows the hang up, close and toggle controls;
	 * speakerOn is the toggle's state.
	 */
	final void initViews(boolean answered, boolean speakerOn) {
		Context context = getContext();
		int yesMode = prefs.getInt("yesMode", 0);
		boolean noPosLeft = prefs.getBoolean("noPosLeft", true);
		linkEnabled = prefs.getString("imageUrl", null) != null && prefs.getString("urlValue", null) != null;
		toggleOn = speakerOn;
		boolean slide = yesMode == 0 || yesMode == 2 && ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		setBackgroundColor(backgroundColor);
		int width = ScreenMetrics.screenWidth(context);
		trackBounds = new Rect(0, 0, width, getResources().getDisplayMetrics().heightPixels);
		horizontalPadding = dp(16);
		sliderMargin = dp(4);
		
		LinearLayout infoView = new LinearLayout(context);
		infoView.setOrientation(LinearLayout.VERTICAL);
		infoView.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout disc = new FrameLayout(context);
		GradientDrawable discBg = new GradientDrawable();
		discBg.setShape(GradientDrawable.OVAL);
		discBg.setColor(discColor);
		disc.setBackgroundDrawable(discBg);
		ImageView image = new ImageView(context);
		image.setImageBitmap(picture);
		if(prefs.getBoolean("grayHead", false)) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			image.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		disc.addView(image, new LayoutParams(dp(140), dp(140), Gravity.CENTER));
		infoView.addView(disc, new LinearLayout.LayoutParams(dp(180), dp(180)));
		TextView nameText = new TextView(context);
		nameText.setText(name);
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(24);
		nameText.setTextColor(0xFFFFFFFF);
		infoView.addView(nameText);
		TextView numberText = new TextView(context);
		numberText.setText(number);
		numberText.setGravity(Gravity.CENTER);
		numberText.setTextSize(16);
		numberText.setTextColor(0xFFDDDDDD);
		infoView.addView(numberText);
		LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		infoParams.topMargin = dp(60);
		addView(infoView, infoParams);
		info = infoView;
		
		TextView link = new TextView(context);
		link.setId(1020);
		link.setText("链接");
		link.setTextColor(0xFFFFFFFF);
		link.setPadding(dp(12), dp(12), dp(12), dp(12));
		link.setVisibility(linkEnabled ? View.VISIBLE : View.GONE);
		addView(link, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		
		// The reject side is noPosLeft's; the answer control takes the other side.
		int bottom = dp(40);
		int size = dp(56);
		int offset = horizontalPadding + sliderMargin;
		acceptSlider = control(View.NO_ID, "接", 0xFF00AA55, size, noPosLeft ? width - size - offset : offset, bottom);
		rejectSlider = control(View.NO_ID, "拒", 0xFFDD3333, size, noPosLeft ? offset : width - size - offset, bottom);
		acceptSlider.setOnTouchListener(newTouchListener(0));
		rejectSlider.setOnTouchListener(newTouchListener(1));
		hintText = new TextView(context);
		hintText.setText("移动滑块操作");
		hintText.setTextColor(0x66AAAAAA);
		LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		hintParams.bottomMargin = bottom + size + dp(8);
		addView(hintText, hintParams);
		
		View.OnClickListener clickListener = newClickListener();
		int buttonSize = dp(64);
		answerButton = control(1001, "接听", 0xFF00AA55, buttonSize, (noPosLeft ? width * 3 / 4 : width / 4) - buttonSize / 2, bottom);
		rejectButton = control(1002, "拒绝", 0xFFDD3333, buttonSize, (noPosLeft ? width / 4 : width * 3 / 4) - buttonSize / 2, bottom);
		hangUpButton = control(1004, "挂断", 0xFFDD3333, buttonSize, width / 6 - buttonSize / 2, bottom);
		quickButton = control(1005, "关闭", 0xFF777777, buttonSize, width / 2 - buttonSize / 2, bottom);
		toggleButton = control(1006, "免提", 0xFF777777, buttonSize, width * 5 / 6 - buttonSize / 2, bottom);
		View[] slideViews = {acceptSlider, rejectSlider, hintText};
		View[] buttonViews = {answerButton, rejectButton};
		for(View view : slideViews) {
			view.setVisibility(slide ? View.VISIBLE : View.GONE);
		}
		for(View view : buttonViews) {
			view.setVisibility(slide ? View.GONE : View.VISIBLE);
		}
		View[] clickViews = {answerButton, rejectButton, hangUpButton, quickButton, toggleButton, link};
		for(View view : clickViews) {
			view.setOnClickListener(clickListener);
		}
		hangUpButton.setVisibility(View.GONE);
		quickButton.setVisibility(View.GONE);
		toggleButton.setVisibility(View.GONE);
		refreshToggleButton();
		
		fadeAnim = alpha(1, 0, 300, true);
		hideAnim = alpha(1, 0, 300, true);
		resetAnim = alpha(1, 0, 200, true);
		snapBackAnim = alpha(0, 1, 250, false);
		hintAnim = alpha(1, 0, 300, true);
		toggleShowAnim = alpha(0, 1, 300, false);
		if(answered) {
			connectReply();
		}
	}
	
	/** Drops the children and their animations before initViews builds them again. */
	final void reset() {
		for(int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
		}
		removeAllViews();
	}
	
	/**
	 * Turns to the answered state: the answer controls go (the one still animating is drawn till
	 * its animation ends), hang up, close and the toggle show, and with yesHide the info hides.
	 */
	final void connectReply() {
		answered = true;
		answerButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
		acceptSlider.setVisibility(View.GONE);
		rejectSlider.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		hangUpButton.setVisibility(View.VISIBLE);
		quickButton.setVisibility(View.VISIBLE);
		toggleButton.setVisibility(View.VISIBLE);
		if(prefs.getBoolean("yesHide", false)) {
			info.setVisibility(View.GONE);
		}
	}
	
	/** Redraws the toggle for toggleOn, and drawnToggleOn keeps it for a rebuild. */
	final void refreshToggleButton() {
		drawnToggleOn = toggleOn;
		toggleButton.setText(toggleOn ? "免提开" : "免提关");
		((GradientDrawable) toggleButton.getBackground()).setColor(toggleOn ? 0xFF2288EE : 0xFF777777);
	}
	
	/** Opens url in a browser; the plain link shows a word, not imageUrl. */
	final void openLink(String imageUrl, String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
