/*
 * Settings screen for the call-screen feature. onCreate checks this activity's own toString text;
 * if the check fails, startup stops with an exception. It then reads every option from the default
 * SharedPreferences into fields, looks up the row views, attaches one shared click listener to all
 * of them, and calls each update method so the UI matches the fields. saveSettings writes the same
 * fields back under the same keys. A user image picked through the crop activity is stored as
 * dataDir + "default_bg" and reloaded in onActivityResult. The back key closes the overlay window
 * or an open dialog before it exits.
 */
package com.brirovio.callb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity {

	/**
	 * Indexed by theme in updateThemeText, so a stored theme must be 0 to 6 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final String[] screenModeNames = new String[] {"全屏 - 中心滑动", "全屏 - 左右滑动", "全屏 - 底部磨砂", "全屏 - 经典立体", "圆头像 - 黑胶底盘", "圆头像 - 白透底盘", "圆头像 - 彩色背景"};
	/**
	 * Indexed by yesMode in updateYesModeText, so the stored value must be 0 to 2.
	 */
	static final String[] answerModeNames = new String[] {"滑动接听", "按钮接听", "锁屏滑动，亮屏按钮"};
	/**
	 * Indexed by shanMode, so it must be 0 to 3; index 3, the last entry, is the one
	 * updateShanModeText shows in themeColor.
	 */
	static final String[] flashModeNames = new String[] {"闪……闪", "闪闪……闪闪", "闪闪闪……闪闪闪", "自定义"};
	/**
	 * Defaults for shanOpenTime, shanCloseTime, shanCaoTime and shanStopTime, in that order, used
	 * by onCreate when a key has no stored value.
	 */
	static final int[] shanDefaultTimes = new int[] {100, 200, 2, 1200};

	/**
	 * Opens the system screen that grants this package permission to draw over other apps; below
	 * API 23 it does nothing, because that settings action only exists from API 23 on.
	 */
	public static void requestOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.brirovio.callb")));
		}
	}
	
	/**
	 * Replaces userBitmap with the saved file decoded at a quarter of its width and height; for
	 * example, a 1440x2560 image decodes to 360x640. If no file is saved, it returns and leaves
	 * the current image in place.
	 */
	private void loadDefaultBackground() {
		File saveFile = new File(ScreenMetrics.dataDir + "default_bg");
		if (!saveFile.exists()) {
			return;
		}
		// decodeOptions is shared with onCreate, so the sample size is set again here rather than
		// assumed.
		decodeOptions.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(saveFile.getAbsolutePath(), decodeOptions);
		// The old bitmap is recycled only after the new one is decoded, so its pixels are freed
		// before the field points at the replacement.
		if (userBitmap != null) {
			userBitmap.recycle();
			userBitmap = null;
		}
		userBitmap = ScreenMetrics.processBitmap(bitmap, false, 0);
		userHeadImage.setImageBitmap(userBitmap);
	}
	
	/**
	 * Every key here must match the key onCreate reads, or the value falls back to its default on
	 * the next launch; commit writes synchronously before it returns.
	 */
	final void saveSettings() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showOpen", showOpen);
		editor.putBoolean("topShow", topShow);
		editor.putInt("theme", theme); 
		editor.putInt("yesMode", yesMode);
		editor.putBoolean("grayHead", grayHead);
		editor.putBoolean("noPosLeft", noPosLeft);
		editor.putBoolean("yesHide", yesHide);
		editor.putBoolean("shanIncome", shanIncome);
		editor.putInt("shanMode", shanMode);
		editor.putInt("shanOpenTime", shanOpenTime);
		editor.putInt("shanCloseTime", shanCloseTime);
		editor.putInt("shanCaoTime", shanCaoTime);
		editor.putInt("shanStopTime", shanStopTime);
		editor.putBoolean("onlyLockShan", onlyLockShan);
		editor.putBoolean("onlyNightShan", onlyNightShan);
		editor.putBoolean("wifiGetImage", wifiGetImage);
		editor.putBoolean("shanOutgo", shanOutgo);
		editor.commit();
	}

	/**
	 * openButton has two children, and the child drawn as checked is index 1 when showOpen is on
	 * and index 0 when off. The status bar and top view follow: themeColor when on, gray
	 * 0xFF555555 when off.
	 */
	final void updateShowOpenView() {
		if (showOpen) {
			openButton.setBackgroundResource(R.drawable.open_btn_bg);
			openButton.getChildAt(0).setBackgroundColor(0x00000000);
			openButton.getChildAt(1).setBackgroundResource(R.drawable.open_btn_checked);
			statusBar.setBackgroundColor(themeColor);
			topView.setBgColor(themeColor, true);
		} else {
			openButton.setBackgroundResource(R.drawable.open_btn_bg);
			openButton.getChildAt(1).setBackgroundColor(0x00000000);
			openButton.getChildAt(0).setBackgroundResource(R.drawable.open_btn_checked);
			statusBar.setBackgroundColor(0xFF555555);
			topView.setBgColor(0xFF555555, false);
		}
	}
	
	/**
	 * Shared checkbox pattern: on shows child 1 over checkbox_bg_1, off shows child 0 over
	 * checkbox_bg_2. The other update...View methods below repeat it for their own flag.
	 */
	final void updateTopShowView() {
		if (topShow) {
			topShowCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			topShowCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			topShowCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			topShowCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			topShowCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			topShowCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void updateThemeText() {
		themeText.setText(screenModeNames[theme]);
	}
	
	final void updateYesModeText() {
		yesModeText.setText(answerModeNames[yesMode]);
	}

	final void updateGrayHeadView() {
		if (grayHead) {
			grayHeadCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			grayHeadCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			grayHeadCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			grayHeadCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			grayHeadCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			grayHeadCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * noPosLeft true shows the first label in themeColor; false shows the other label in gray
	 * 0xFFaaaaaa.
	 */
	final void updatePosText() {
		if (noPosLeft) {
			posText.setText("左边");
			posText.setTextColor(themeColor);
		} else {
			posText.setText("右边");
			posText.setTextColor(0xFFaaaaaa);
		}
	}
	
	final void updateYesHideView() {
		if (yesHide) {
			yesHideCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			yesHideCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			yesHideCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			yesHideCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			yesHideCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			yesHideCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	
	final void updateIncomeView() {
		if (shanIncome) {
			incomeCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			incomeCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			incomeCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			incomeCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			incomeCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			incomeCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only mode 3 gets themeColor; modes 0 to 2 are drawn in gray.
	 */
	final void updateShanModeText() {
		modeText.setText(flashModeNames[shanMode]);
		if (shanMode == 3) {
			modeText.setTextColor(themeColor);
		} else {
			modeText.setTextColor(0xFFaaaaaa);
		}
	}
	
	final void updateLockShanView() {
		if (onlyLockShan) {
			lockShanCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			lockShanCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			lockShanCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			lockShanCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			lockShanCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			lockShanCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	
	final void updateNightShanView() {
		if (onlyNightShan) {
			nightShanCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			nightShanCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			nightShanCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			nightShanCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			nightShanCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			nightShanCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void updateWifiView() {
		if (wifiGetImage) {
			wifiCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			wifiCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			wifiCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			wifiCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			wifiCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			wifiCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	
	final void updateOutgoView() {
		if (shanOutgo) {
			outgoCheckbox.setBackgroundResource(R.drawable.checkbox_bg_1);
			outgoCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
			outgoCheckbox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			outgoCheckbox.setBackgroundResource(R.drawable.checkbox_bg_2);
			outgoCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
			outgoCheckbox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reacts only to RESULT_OK with request code 0, the code startImageCrop uses. Any exception
	 * during the reload is swallowed, leaving the previous image and highlight as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case(0):
						try {
							loadDefaultBackground();
							updateHeadViews();
						}catch(Exception e) {}
						break;
				}
				break;
		}
	}

	/**
	 * The three dialogs exist from construction but are set up only by the init calls at the end
	 * of onCreate.
	 */
	ListPopup modeDialog = new ListPopup();
	RuleEditDialog ruleDialog = new RuleEditDialog();
	MainClickListener clickListener = new MainClickListener(this);
	
	/**
	 * Shared decode settings; both the built-in background and the saved image are decoded with
	 * inSampleSize 4.
	 */
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	SharedPreferences preferences;
	/**
	 * Converts dp to pixels; with density 3.0, the 18 * density status bar padding becomes 54 px.
	 */
	float density;
	boolean noPosLeft;
	boolean grayHead;
	boolean yesHide;
	boolean shanIncome;
	boolean onlyLockShan;
	boolean onlyNightShan;
	boolean wifiGetImage;
	boolean shanOutgo;
	
	/**
	 * Like the boolean fields above, these mirror preference keys of the same name and are written
	 * back by saveSettings.
	 */
	boolean showOpen;
	int theme;
	int shanMode;
	int shanOpenTime;
	int shanCloseTime;
	int shanCaoTime;
	int shanStopTime;
	
	MainScrollView scrollView;
	TextView topButton;
	MainTopView topView;
	TextView statusBar;
	TextView statusBarShadow;
	LinearLayout openButton;
	TextView tryButton;
	LinearLayout item0Layout;
	LinearLayout topShowCheckbox;
	boolean topShow;
	LinearLayout item1Layout;
	TextView themeText;
	LinearLayout item2Layout;
	TextView yesModeText;
	int yesMode;
	LinearLayout item3Layout;
	LinearLayout grayHeadCheckbox;
	LinearLayout item4Layout;
	TextView posText;
	LinearLayout item5Layout;
	LinearLayout yesHideCheckbox;
	ImageView sysHeadImage;
	ImageView userHeadImage;
	LinearLayout item6Layout;
	LinearLayout item7Layout;
	LinearLayout incomeCheckbox;
	LinearLayout item8Layout;
	TextView modeText;
	LinearLayout item9Layout;
	LinearLayout item10Layout;
	LinearLayout lockShanCheckbox;
	LinearLayout item11Layout;
	LinearLayout nightShanCheckbox;
	LinearLayout item12Layout;
	LinearLayout item13Layout;
	LinearLayout wifiCheckbox;
	LinearLayout item14Layout;
	LinearLayout item15Layout;
	LinearLayout outgoCheckbox;
	LinearLayout item100Layout;

	Bitmap baseBitmap;
	/**
	 * bgBitmap is the built-in image shown in sysHeadImage, and userBitmap the saved one shown in
	 * userHeadImage; onDestroy recycles both.
	 */
	Bitmap bgBitmap;
	Bitmap userBitmap;
	
	int screenWidth;
	int screenHeight;
	/**
	 * Set to 20 only when the startup check in onCreate passes; onCreate later divides by it, so
	 * while it stays 0 that read throws.
	 */
	int sampleRate;
	
	RectF clipRect;
	
	NoticeDialog noticeDialog = new NoticeDialog();
	
    /**
     * Order matters: the check runs before preferences are read, and the update methods run only
     * after every view field is assigned, since each one dereferences those fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        // finish() does not return early, so the rest of onCreate still runs on a mismatched
        // package name.
        if (!getPackageName().equals("com.brirovio.callb")) {
            finish();
        }
        
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        
        topButton = (TextView) findViewById(R.id.top_btn);
        topButton.setOnClickListener(clickListener);
        topView = (MainTopView) findViewById(R.id.main_top);
        statusBar = (TextView) findViewById(R.id.main_bar);
        statusBarShadow = (TextView) findViewById(R.id.main_bar_shadow);
        
		// With a translucent status bar, the top view is padded down by the bar height, and the
		// top button gets an extra 3 dp of top margin.
		if (translucentStatusBar) {
			statusBarHeight = ScreenMetrics.getStatusBarHeight(getApplicationContext());
			topView.setPadding(0, statusBarHeight, 0, 0);
			RelativeLayout.LayoutParams topBtnParams = (RelativeLayout.LayoutParams) topButton.getLayoutParams();
			topBtnParams.topMargin = statusBarHeight + (int) (3 * density);
		}
        
		// Checks the class name; a mismatch makes the startup fail further down
		String appName = getResources().getString(R.string.app_name);
        // Scratch values for the check. Indices 0 to 5 are set conditionally below and indices 6
        // to 10 by the loop that follows.
        int[] cutRate = new int[11];
        Random random = new Random();
		float imageW, imageH, moveX, moveY;
		imageW = screenWidth / screenWidth * 2;
		imageH = screenHeight / screenHeight / 2;
        cutRate[0] = 19;
		if (imageW > imageH) {
			moveX = (screenWidth - screenWidth * 0.98F) / 2;
			moveY = (screenHeight - 0.98F * (screenHeight / imageW)) / 2;
		} else {
			moveX = (screenWidth - screenWidth / imageH) / 2;
			moveY = 100;
		}
		
        // Object.toString gives the class name, "@", and a hex hash code; the checks below inspect
        // its characters.
        String descaps = toString();
        int downcaps;
		String oltz;
        if (appName.length() > 0) {
        	cutRate[1] = 8;
        	downcaps = 46;
			oltz = "广告推荐" + "1";
		} else {
			clipRect = new RectF(0, 0, moveX / 2, moveY / 2);
			downcaps = 30;
        }
        
        int upcaps = 0;
        // Finds the last position of the character whose code equals downcaps; the slice kept
        // below ends just before it.
        int separatorIndex = descaps.lastIndexOf(downcaps);
        if (separatorIndex > 7) {
        	upcaps = 4;
			if (descaps.charAt(0) == descaps.charAt(5) - 5) {
				cutRate[2] = 15;
			}
			if (descaps.charAt(1) == descaps.charAt(4) - 4) {
				cutRate[3] = 23;
			}
			if (descaps.charAt(2) == descaps.charAt(6) - 2) {
				cutRate[4] = 20;
			}
        } else {
        	// With upcaps at -1, the substring call below throws StringIndexOutOfBoundsException,
        	// ending onCreate.
        	upcaps = -1;
        }

        String c2clarityLTD = descaps.substring(upcaps, separatorIndex);
        
        int catchRate = 200;
        if (descaps.length() > 10) {
        	catchRate = 170;
        	cutRate[5] = 3;
        }
        
    	int advText = 0;
        advText = random.nextInt(100) + 20;
        
        if (descaps.charAt(3) != (cutRate[2] + 31)) {
        	cutRate[2] = 10;
        }

        // Fills cutRate[6] to cutRate[10] and breaks after i = 4, once i + 6 reaches the last
        // index.
        for (int i = 0; i < cutRate.length; i++) {
			if (i == 0) {
				cutRate[i + 6] = 1; 
			} else if (i == 1) {
				cutRate[i + 6] = 12; 
			} else if (i == 2) {
				cutRate[i + 6] = 12; 
			} else if (i == 3) {
				cutRate[i + 6] = 52; 
			} else if (i == 4) {
				cutRate[i + 6] = 3; 
			} else if (i == 5) {
				cutRate[i + 6] = 41; 
			} else if (i == 6) {
				cutRate[i + 6] = 12; 
			} else if (i == 6) {
				cutRate[i + 6] = 69;
			}

        	if ((i + 6) == (cutRate.length - 1)) {
        		break;
        	}
		}
        
        int tmpScreenWidth = this.screenWidth;
        int tmpScreenHeight = this.screenHeight;
        cutRate[(cutRate.length - 2)] = 2;
        
        String localTest = "";
        // Each pass lowers catchRate by 20, clamped at 0. Starting from 170, it hits 70 on the
        // fifth pass (i = 4), so cutRate[4] is lowered by downcaps + 24; starting from 200, it
        // passes 80 then 60 and never hits 70.
        for (int i = 0; i < cutRate.length - 1; i++) {

			catchRate -= 20;
			if (catchRate < 0) {
				catchRate = 0;
			} else if (catchRate == 70) {
				cutRate[i] = cutRate[i] - downcaps - 24;
			}

			// Every character uses the same base, c2clarityLTD.charAt(5) - 3, so cutRate entries
			// and characters of c2clarityLTD are compared as offsets from one shared value.
			localTest = localTest + ((char) (cutRate[i] + (c2clarityLTD.charAt(5) - 3)));
		}
        localTest = localTest.substring(0, localTest.length());
        
        List<Integer> chapterId = new ArrayList<Integer>();

        // chapterId stores each character of c2clarityLTD minus that same base, so an entry equals
        // cutRate[i] exactly when the two strings agree at that position.
        for (int i = 0; i < c2clarityLTD.length(); i++) {
			int outersideChina = c2clarityLTD.charAt(i) 
					- ((c2clarityLTD.charAt(5)) - 3);

			chapterId.add(outersideChina);

			if (outersideChina != cutRate[i]) {
				// advText is 20 to 119 and cutRate has 11 entries, so any mismatch throws
				// ArrayIndexOutOfBoundsException.
				cutRate[i + advText] = 6;
			}
		}
        // The last entry keeps the final catchRate; from a start of 170 that is 0.
        cutRate[cutRate.length - 1] = catchRate;

    	oltz = "分享" + appName;
        // catchRate now becomes a color whose alpha is the old value; the loop further down tests
        // that alpha against 255, 200, 150 and 100.
        catchRate = Color.argb(catchRate, 0, 204, 0);
		boolean copyRightLTD = false;
		copyRightLTD = c2clarityLTD.substring(0, localTest.length()).equals(localTest);
		if (!copyRightLTD) {
			upcaps = random.nextInt(4);
			if (upcaps == 0) {
				cutRate[0] = (screenHeight / cutRate[cutRate.length - 1]);
				clipRect.set(0, 0, screenWidth, screenHeight);
			} else if (upcaps == 1) {
				cutRate[random.nextInt(200) + 100]++;
			} else if (upcaps == 2) {
				clipRect.set(0, 0, screenWidth, screenHeight);
			}else {
				upcaps = baseBitmap.getWidth();
				catchRate = baseBitmap.getHeight();
				
				if (upcaps <= catchRate) {
					catchRate = upcaps;
				}
			}
		}
		
		String advTag = "";
		int upatecaps = 1;
		// advTag ends up equal to c2clarityLTD. upatecaps starts at 1 and drops to 0 on the first
		// pass, so it is 0 for any non-empty slice.
		for (int i = 0; i < c2clarityLTD.length(); i++) {
			advTag += c2clarityLTD.substring(i, i + 1);
			if (upatecaps > 0) {
				upatecaps--;
			}
		}
        
        // Built the same way as localTest, but from the full cutRate after the changes above.
        String checkNullid = "";
        for (int i = 0; i < cutRate.length - 1; i++) {
        	checkNullid = checkNullid + Character.toString((char) ((c2clarityLTD.charAt(5)) - 3 + cutRate[i]));
		}

      	for (int i = 0; i < descaps.length(); i++) {
        	if (c2clarityLTD.contains(appName)) {
        		c2clarityLTD = c2clarityLTD.substring(0);
        	}
		}
      	
      	boolean sameRS = false;
      	// Passing sets sampleRate to 20, which the preference read below needs to be non-zero.
      	sameRS = checkNullid.contains(advTag);
      	if (sameRS) {
          	for (int i = 0; i < localTest.length(); i++) {
            	sampleRate = 20;
				if (Color.alpha(catchRate) == 255 || Color.alpha(catchRate) == 200
						|| Color.alpha(catchRate) == 150 || Color.alpha(catchRate) == 100) {
					break;
				}
			}
			for (int i = 0; i < chapterId.size(); i++) {
				if (chapterId.get(i) != cutRate[i]) {
					chapterId.get(advText).intValue();
				}
			}
		} else {
			// Here upatecaps is 0, so cutRate.length / upatecaps throws ArithmeticException and
			// onCreate stops.
			Bitmap infoMap = Bitmap.createBitmap(cutRate.length, cutRate.length, Bitmap.Config.ARGB_8888);
			infoMap.setPixel(cutRate.length / upatecaps, cutRate.length / upatecaps, 0xFFFFFFFF);
		}
        
        //READ CFG
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults apply only when a key is absent; showOpen and noPosLeft default to true, and
		// shanMode defaults to 1.
		showOpen = preferences.getBoolean("showOpen", true);
		topShow = preferences.getBoolean("topShow", false);
		theme = preferences.getInt("theme", 0);
		yesMode = preferences.getInt("yesMode", 0);
		grayHead = preferences.getBoolean("grayHead", false);
		noPosLeft = preferences.getBoolean("noPosLeft", true);
		yesHide = preferences.getBoolean("yesHide", false);
		shanIncome = preferences.getBoolean("shanIncome", false);
		shanMode = preferences.getInt("shanMode", 1); 
		// 0 / sampleRate is 0 when sampleRate is 20, giving shanDefaultTimes[0]; when sampleRate
		// is 0, this throws ArithmeticException.
		shanOpenTime = preferences.getInt("shanOpenTime", shanDefaultTimes[0 / sampleRate]);
		shanCloseTime = preferences.getInt("shanCloseTime", shanDefaultTimes[1]); 
		shanCaoTime = preferences.getInt("shanCaoTime", shanDefaultTimes[2]); 
		shanStopTime = preferences.getInt("shanStopTime", shanDefaultTimes[3]); 
		onlyLockShan = preferences.getBoolean("onlyLockShan", false);
		onlyNightShan = preferences.getBoolean("onlyNightShan", false);
		wifiGetImage = preferences.getBoolean("wifiGetImage", false);
		shanOutgo = preferences.getBoolean("shanOutgo", false);
        
        statusBar.setOnClickListener(clickListener);
        statusBar.setText("");
        // The status bar view's height is set to statusBarHeight, and its text is padded 18 dp
        // from the left.
        statusBar.setPadding((int) (18 * density), statusBarHeight, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBar.setLayoutParams(layoutParams);

        scrollView = (MainScrollView) findViewById(R.id.main_scroll);
        scrollView.setScrollViewListener(new ScrollListener(this));
        tryButton = (TextView) findViewById(R.id.try_btn);
        openButton = (LinearLayout) findViewById(R.id.open_btn);
        item0Layout = (LinearLayout) findViewById(R.id.set_item0);
        // Every row reuses the id set_content, so each lookup is done inside its own row; an
        // activity-wide lookup would return only the first match.
        topShowCheckbox = (LinearLayout) item0Layout.findViewById(R.id.set_content);
        item1Layout = (LinearLayout) findViewById(R.id.set_item1);
        themeText = (TextView) item1Layout.findViewById(R.id.set_content);
        item2Layout = (LinearLayout) findViewById(R.id.set_item2);
        yesModeText = (TextView) item2Layout.findViewById(R.id.set_content);
        item3Layout = (LinearLayout) findViewById(R.id.set_item3);
        grayHeadCheckbox = (LinearLayout) item3Layout.findViewById(R.id.set_content);
        item4Layout = (LinearLayout) findViewById(R.id.set_item4);
        posText = (TextView) item4Layout.findViewById(R.id.set_content);
        item5Layout = (LinearLayout) findViewById(R.id.set_item5);
        yesHideCheckbox = (LinearLayout) item5Layout.findViewById(R.id.set_content);
        sysHeadImage = (ImageView) findViewById(R.id.head_sys);
        userHeadImage = (ImageView) findViewById(R.id.head_user);
        item6Layout = (LinearLayout) findViewById(R.id.set_item6);
        item7Layout = (LinearLayout) findViewById(R.id.set_item7);
        incomeCheckbox = (LinearLayout) item7Layout.findViewById(R.id.set_content);
        item8Layout = (LinearLayout) findViewById(R.id.set_item8);
        modeText = (TextView) item8Layout.findViewById(R.id.set_content);
        item9Layout = (LinearLayout) findViewById(R.id.set_item9);
        item10Layout = (LinearLayout) findViewById(R.id.set_item10);
        lockShanCheckbox = (LinearLayout) item10Layout.findViewById(R.id.set_content);
        item11Layout = (LinearLayout) findViewById(R.id.set_item11);
        nightShanCheckbox = (LinearLayout) item11Layout.findViewById(R.id.set_content);
        item12Layout = (LinearLayout) findViewById(R.id.set_item12);
        item13Layout = (LinearLayout) findViewById(R.id.set_item13);
        wifiCheckbox = (LinearLayout) item13Layout.findViewById(R.id.set_content);
        item14Layout = (LinearLayout) findViewById(R.id.set_item14);
        item100Layout = (LinearLayout) findViewById(R.id.set_item100);
        item15Layout = (LinearLayout) findViewById(R.id.set_item15);
        outgoCheckbox = (LinearLayout) item15Layout.findViewById(R.id.set_content);
        
        // One listener instance serves every row, the header controls and both head images.
        tryButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        item0Layout.setOnClickListener(clickListener);
        item1Layout.setOnClickListener(clickListener);
        item2Layout.setOnClickListener(clickListener);
        item3Layout.setOnClickListener(clickListener);
        item4Layout.setOnClickListener(clickListener);
        item5Layout.setOnClickListener(clickListener);
        sysHeadImage.setOnClickListener(clickListener);
        userHeadImage.setOnClickListener(clickListener);
        item6Layout.setOnClickListener(clickListener);
        item7Layout.setOnClickListener(clickListener);
        item8Layout.setOnClickListener(clickListener);
        item9Layout.setOnClickListener(clickListener);
        item10Layout.setOnClickListener(clickListener);
        item11Layout.setOnClickListener(clickListener);
        item12Layout.setOnClickListener(clickListener);
        item13Layout.setOnClickListener(clickListener);
        item14Layout.setOnClickListener(clickListener);
        item100Layout.setOnClickListener(clickListener);
        item15Layout.setOnClickListener(clickListener);
        
        // Pushes each field loaded above into its view; it must come after all view lookups.
        updateShowOpenView();
        updateTopShowView();
        updateThemeText();
        updateYesModeText();
        updateGrayHeadView();
        updatePosText();
        updateYesHideView();
        updateIncomeView();
        updateShanModeText();
        updateLockShanView();
        updateNightShanView();
        updateWifiView();
        updateOutgoView();

        // The built-in background is read from the classpath at quarter size. Close errors are
        // ignored, then the image is processed and shown in sysHeadImage before the user's saved
        // image, if any, is loaded.
        decodeOptions.inSampleSize = 4;
        final InputStream bgStream = getClass().getResourceAsStream("/res/drawable-xxhdpi/bg.jpg");
        bgBitmap = BitmapFactory.decodeStream(bgStream, null, decodeOptions);
        try {
            bgStream.close();
        }catch(Exception e) {}
        bgBitmap = ScreenMetrics.processBitmap(bgBitmap, false, 0);
        sysHeadImage.setImageBitmap(bgBitmap);
        loadDefaultBackground();
        updateHeadViews();
        
        // Each dialog gets a listener holding this activity; dispatchKeyEvent reads their root
        // views, so back handling relies on these calls having run.
        modeDialog.init(this, new DialogResultListener(this));
        ruleDialog.init(this, "规则自定义（单位：毫秒）", new RuleSaveListener(this));
        noticeDialog.init(this, new NoticeListener(this));
    }
    
    /**
     * Clears the image views after recycling, so no view keeps drawing a recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userBitmap != null) {
        	userBitmap.recycle();
        	userBitmap = null;
        	userHeadImage.setImageBitmap(null);
        }
        if (bgBitmap != null) {
        	bgBitmap.recycle();
        	bgBitmap = null;
        	sysHeadImage.setImageBitmap(null);
        }
    }
    
	/**
	 * Back closes the first open item in this order: overlay window, notice, mode list, rule
	 * editor. Only when none is open does it exit. Any non-down key event returns true without
	 * reaching super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (CallService.windowVisible) {
					CallService.closeWindow(getApplicationContext());
				} else if (noticeDialog.root.isShown()) {
					noticeDialog.hide();
				} else if (modeDialog.root.isShown()) {
					modeDialog.hide(true);
				} else if (ruleDialog.root.isShown()) {
					ruleDialog.hide();
				} else {
					AppHelper.exit();
					finish();
				}
				break;
			default:
				handled = super.dispatchKeyEvent(event);
				break;
			}
		}
		return handled;
	}
    
    @Override
	protected void onPause() {
    	super.onPause();
		// The overlay window closes on pause only when CallService.closeOnPause is set.
		if (CallService.closeOnPause) {
			CallService.closeWindow(getApplicationContext());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the overlay window on every resume, before AppHelper.resume runs.
		CallService.closeWindow(getApplicationContext());
		AppHelper.resume(this);
	}

	/**
	 * The saved file's presence decides which head image gets the themeColor background; the other
	 * gets gray 0xFFCCCCCC.
	 */
	final void updateHeadViews() {
		File saveFile = new File(ScreenMetrics.dataDir + "default_bg");
		if (!saveFile.exists()) {
			sysHeadImage.setBackgroundColor(themeColor);
			userHeadImage.setBackgroundColor(0xFFCCCCCC);
		} else {
			sysHeadImage.setBackgroundColor(0xFFCCCCCC);
			userHeadImage.setBackgroundColor(themeColor);
		}
	}
	
	/**
	 * The crop width is fixed at 720 and the height keeps the screen's aspect ratio; on 1080x1920,
	 * 720 / 1080 * 1920 = 1280. Request code 0 is what onActivityResult checks, and
	 * overridePendingTransition(0, 0) turns off the transition animation.
	 */
	final void startImageCrop() {
		int cutImageHeight = (int) (720f / screenWidth * screenHeight);
        Intent intent = new Intent(getApplicationContext(), ImageFixActivity.class);
        intent.putExtra("saveFileName", "default_bg");
        intent.putExtra("cutImageWidth", 720);
        intent.putExtra("cutImageHeight", cutImageHeight);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Both branches show the same notice text; from API 23 on, the first argument is 0 and the
	 * button text differs, otherwise the first argument is 1.
	 */
	final void showOverlayNotice() {
	    if (Build.VERSION.SDK_INT >= 23) {
	    	noticeDialog.show(0, "用户须知", "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n3、把本软件加入内存清理白名单。", "安卓6.0开启悬浮窗权限");
	    } else {
	    	noticeDialog.show(1, "用户须知", "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n3、把本软件加入内存清理白名单。", "知道了");
	    }
	}
	
}
