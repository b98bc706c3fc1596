package com.brirovio.callb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

/**
 * Storage folders, screen sizes and the bitmap treatment shared by the screens.
 */
final class ScreenMetrics {
	static final String dataDir = Environment.getExternalStorageDirectory().getPath() + "/callb/data/";
	static final String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/callb/cache/";

	static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Returns the bitmap cut to a centred circle when round is set and blurred by radius when it
	 * is above zero; with neither, the bitmap itself. A null bitmap stays null.
	 */
	static Bitmap processBitmap(Bitmap bitmap, boolean round, int radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = bitmap;
		if (round) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		}
		if (radius > 0) {
			result = StackBlur.blurBitmap(result, radius, result != bitmap);
		}
		return result;
	}

	static Bitmap adjustBitmap(Bitmap bitmap, boolean gray, int radius) {
		return processBitmap(bitmap, gray, radius);
	}
}
