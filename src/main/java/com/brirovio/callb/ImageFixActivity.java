package com.brirovio.callb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick a picture, cuts its centre to the aspect of cutImageWidth x cutImageHeight,
 * scales it to that size and saves it as ScreenMetrics.dataDir + saveFileName. RESULT_OK only
 * after the file is written; a cancelled pick or an unreadable picture returns RESULT_CANCELED.
 */
public class ImageFixActivity extends Activity {
	String saveFileName;
	int cutImageWidth;
	int cutImageHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveFileName = getIntent().getStringExtra("saveFileName");
		cutImageWidth = getIntent().getIntExtra("cutImageWidth", 720);
		cutImageHeight = getIntent().getIntExtra("cutImageHeight", 1280);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(RESULT_CANCELED);
		if (resultCode == RESULT_OK) {
			try {
				saveImage(data.getData());
				setResult(RESULT_OK);
			} catch (Exception e) {
				ToastUtil.show(this, "图片读取失败");
			}
		}
		finish();
	}

	/**
	 * The picture is read twice: first its size only, then at the largest power-of-two reduction
	 * that still covers the target size.
	 */
	final void saveImage(Uri uri) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= cutImageWidth
				&& options.outHeight / (options.inSampleSize * 2) >= cutImageHeight) {
			options.inSampleSize *= 2;
		}
		in = getContentResolver().openInputStream(uri);
		Bitmap picture = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// The centre part with the target's aspect: a picture wider than that loses its sides,
		// a taller one its top and bottom.
		int width = picture.getWidth();
		int height = picture.getHeight();
		Rect src;
		if ((long) width * cutImageHeight > (long) height * cutImageWidth) {
			int cutWidth = (int) ((long) height * cutImageWidth / cutImageHeight);
			src = new Rect((width - cutWidth) / 2, 0, (width + cutWidth) / 2, height);
		} else {
			int cutHeight = (int) ((long) width * cutImageHeight / cutImageWidth);
			src = new Rect(0, (height - cutHeight) / 2, width, (height + cutHeight) / 2);
		}
		Bitmap result = Bitmap.createBitmap(cutImageWidth, cutImageHeight, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(picture, src, new Rect(0, 0, cutImageWidth, cutImageHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
		picture.recycle();
		File saveFile = new File(ScreenMetrics.dataDir + saveFileName);
		saveFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(saveFile);
		result.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		result.recycle();
	}
}
