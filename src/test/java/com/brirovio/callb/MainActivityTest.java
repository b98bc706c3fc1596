/*
 * Tests MainActivity's settings screen, its dialogs and the picture crop in ImageFixActivity, with
 * native graphics so that bitmaps are really decoded and their pixels can be read. setUp cannot
 * rely on onCreate, which stops in its class-name check, so it wires the same fields, listeners
 * and dialogs by hand and then makes the window visible so that isShown reflects open dialogs.
 * Tests click rows, then read preferences, visibility, toasts and started intents.
 * topButtonTapScrollsBackToTop instead lets onCreate run until it throws and then completes the
 * setup itself.
 */
package com.brirovio.callb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	MainActivity a;

	/** What onCreate does after its class-name check, for the views these tests use. */
	@Before
	public void setUp() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		a = c.get();
		// Must come before the findViewById calls below.
		a.setContentView(R.layout.start);
		a.preferences = PreferenceManager.getDefaultSharedPreferences(a);
		// Screen size in pixels, which the crop uses for the saved picture's shape.
		a.screenWidth = a.getResources().getDisplayMetrics().widthPixels;
		a.screenHeight = a.getResources().getDisplayMetrics().heightPixels;
		a.topShowCheckbox = (LinearLayout) a.findViewById(R.id.set_item0).findViewById(R.id.set_content);
		a.themeText = (TextView) a.findViewById(R.id.set_item1).findViewById(R.id.set_content);
		a.sysHeadImage = (ImageView) a.findViewById(R.id.head_sys);
		a.userHeadImage = (ImageView) a.findViewById(R.id.head_user);
		// Only these rows and the two head images get the shared click listener.
		for (int id : new int[] {R.id.set_item0, R.id.set_item1, R.id.set_item6, R.id.set_item9, R.id.head_sys, R.id.head_user})
			a.findViewById(id).setOnClickListener(a.clickListener);
		// Draws the check row and the theme name from the preferences before any click.
		a.updateTopShowView();
		a.updateThemeText();
		// Each dialog needs init before a row opens it, and each gets its own listener bound to
		// the activity.
		a.modeDialog.init(a, new DialogResultListener(a));
		a.ruleDialog.init(a, "规则自定义（单位：毫秒）", new RuleSaveListener(a));
		a.noticeDialog.init(a, new NoticeListener(a));
		// Attaches the window, so isShown returns true for open dialogs.
		c.visible();
	}

	@Test
	public void checkRowFlipsSavesAndRedraws() {
		// Each click flips topShow and saves it at once.
		a.findViewById(R.id.set_item0).performClick();
		assertTrue(a.preferences.getBoolean("topShow", false));
		// The row's first child is the unchecked mark and its second the checked mark; only one of
		// them is visible.
		assertEquals(View.INVISIBLE, a.topShowCheckbox.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, a.topShowCheckbox.getChildAt(1).getVisibility());
		a.findViewById(R.id.set_item0).performClick();
		assertFalse(a.preferences.getBoolean("topShow", true));
		assertEquals(View.VISIBLE, a.topShowCheckbox.getChildAt(0).getVisibility());
	}

	@Test
	public void listRowShowsNamesAndSavesChoice() {
		a.theme = 2;
		a.findViewById(R.id.set_item1).performClick();
		assertTrue(a.modeDialog.root.isShown());
		// Item 2 carries the mark because theme is 2.
		assertEquals("全屏 - 底部磨砂      √", ((TextView) a.modeDialog.itemViews.get(2)).getText().toString());
		assertEquals("圆头像 - 彩色背景", ((TextView) a.modeDialog.itemViews.get(6)).getText().toString());
		((View) a.modeDialog.itemViews.get(4)).performClick();
		assertEquals(4, a.preferences.getInt("theme", 0));
		assertEquals("圆头像 - 黑胶底盘", a.themeText.getText().toString());
		assertFalse(a.modeDialog.root.isShown());
	}

	@Test
	public void ruleEditorSavesFourTimes() {
		// The editor's fields are filled from these values when it opens.
		a.shanOpenTime = 100;
		a.findViewById(R.id.set_item9).performClick();
		assertEquals("100", a.ruleDialog.fields[0].getText().toString());
		String[] typed = {"300", "400", "5", "1500"};
		for (int i = 0; i < 4; i++)
			a.ruleDialog.fields[i].setText(typed[i]);
		// The save button is found by its tag, 1.
		a.ruleDialog.root.findViewWithTag(1).performClick();
		assertFalse(a.ruleDialog.root.isShown());
		assertEquals(300, a.preferences.getInt("shanOpenTime", 0));
		assertEquals(400, a.preferences.getInt("shanCloseTime", 0));
		assertEquals(5, a.preferences.getInt("shanCaoTime", 0));
		assertEquals(1500, a.preferences.getInt("shanStopTime", 0));
	}

	@Test
	public void ruleEditorKeepsOpenOnEmptyField() {
		a.findViewById(R.id.set_item9).performClick();
		// One empty field is enough to block saving.
		a.ruleDialog.fields[2].setText("");
		a.ruleDialog.root.findViewWithTag(1).performClick();
		assertTrue(a.ruleDialog.root.isShown());
		assertEquals("请填写数字", ShadowToast.getTextOfLatestToast());
		// Nothing is written, not even the fields that are filled.
		assertFalse(a.preferences.contains("shanOpenTime"));
	}

	/** A wide picture red | green | blue in thirds: the screen-shaped cut keeps only green. */
	@Test
	public void pictureChoiceCropsSavesAndSysRemoves() throws Exception {
		File saved = new File(ScreenMetrics.dataDir + "default_bg");
		a.findViewById(R.id.head_user).performClick();
		// The head image starts ImageFixActivity for a result, carrying the save file name.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		ImageFixActivity fix = Robolectric.buildActivity(ImageFixActivity.class, crop).create().get();
		// ImageFixActivity first asks for a picture with GET_CONTENT.
		Intent pick = shadowOf(fix).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// 1500 x 500: red for x 0 to 499, green for 500 to 999, blue for 1000 to 1499.
		Bitmap picture = Bitmap.createBitmap(1500, 500, Bitmap.Config.ARGB_8888);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int x = 0; x < 1500; x++)
			for (int y = 0; y < 500; y++)
				picture.setPixel(x, y, colors[x / 500]);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		// The content URI returns the PNG bytes, as a picture picker's result would.
		shadowOf(fix.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(fix).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(Activity.RESULT_OK, shadowOf(fix).getResultCode());
		Bitmap out = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(720, out.getWidth());
		// Height is 720 times the screen's height over its width, within 1 px; a 720 x 1280 screen
		// would give 1280.
		assertEquals(720 * a.screenHeight / a.screenWidth, out.getHeight(), 1);
		// The top-left pixel is green, so the cut starts to the right of the red third.
		assertTrue(Color.green(out.getPixel(0, 0)) > 200 && Color.red(out.getPixel(0, 0)) < 50);
		// The result the crop hands back; after it, the user head has the theme colour as its
		// background.
		a.onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(a.themeColor, ((ColorDrawable) a.userHeadImage.getBackground()).getColor());
		// Choosing the system head deletes the saved picture and gives that head the theme colour.
		a.findViewById(R.id.head_sys).performClick();
		assertFalse(saved.exists());
		assertEquals(a.themeColor, ((ColorDrawable) a.sysHeadImage.getBackground()).getColor());
	}

	@Test
	public void cancelledPickSavesNothing() {
		// Only the file name extra; no picture is ever supplied.
		Intent crop = new Intent().putExtra("saveFileName", "x_bg");
		ImageFixActivity fix = Robolectric.buildActivity(ImageFixActivity.class, crop).create().get();
		// The pick is cancelled, so ImageFixActivity cancels too and finishes.
		shadowOf(fix).receiveResult(shadowOf(fix).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(fix).getResultCode());
		assertTrue(fix.isFinishing());
		assertFalse(new File(ScreenMetrics.dataDir + "x_bg").exists());
	}

	@Test
	public void backClosesOneLayerAtATime() {
		// Opened in the order rule, mode, notice, so notice is the top layer.
		a.findViewById(R.id.set_item9).performClick();
		a.findViewById(R.id.set_item1).performClick();
		a.findViewById(R.id.set_item6).performClick();
		View[] layers = {a.noticeDialog.root, a.modeDialog.root, a.ruleDialog.root};
		for (int i = 0; i < 3; i++) {
			back();
			for (int j = 0; j < 3; j++)
				assertEquals(j > i, layers[j].isShown());
			assertFalse(a.isFinishing());
		}
		back();
		// With no dialog open, Back finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void noticeButtonOpensOverlayPermission() {
		a.findViewById(R.id.set_item6).performClick();
		a.noticeDialog.button.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
		assertEquals("package:com.brirovio.callb", next.getDataString());
		assertFalse(a.noticeDialog.root.isShown());
	}

	/**
	 * With onCreate's translucent status bar, no title bar covers the screen's own header: a tap
	 * where 回到顶部 shows scrolls back to the top.
	 */
	@Test
	public void topButtonTapScrollsBackToTop() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		try {
			// onCreate throws from its class-name check; by then the top button is already set up.
			c.create();
		} catch (RuntimeException e) {
			// onCreate stops in the class-name check, after the top button is set up
		}
		MainActivity m = c.get();
		// The scroll view and its listener are set after that check, so they are wired here.
		m.scrollView = (MainScrollView) m.findViewById(R.id.main_scroll);
		m.scrollView.setScrollViewListener(new ScrollListener(m));
		c.start().resume().visible();
		// Scrolled far enough down for the top button to show.
		m.scrollView.scrollTo(0, 600);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		m.topButton.getLocationInWindow(at);
		View decor = m.getWindow().getDecorView();
		float x = at[0] + m.topButton.getWidth() / 2f, y = at[1] + m.topButton.getHeight() / 2f;
		// Sent through the decor view, so the tap reaches whatever view lies at that point; a view
		// covering the button would take it instead.
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// One second lets any scroll animation finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, m.scrollView.getScrollY());
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
