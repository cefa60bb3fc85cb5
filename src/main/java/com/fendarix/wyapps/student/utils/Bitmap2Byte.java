package com.fendarix.wyapps.student.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import unnamed.Analytics;

public class Bitmap2Byte {

	/** The picture as PNG bytes (for a BLOB column); null gives null. */
	public static byte[] convertIconToString(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The picture stored as bytes; null or empty gives null. */
	public static Bitmap convertStringToIcon(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static int dip2px(Activity activity, int dp) {
		return Analytics.dpToPx(activity, dp);
	}
}
