package com.dravofen.android.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏: shoot draws the activity's window into bmp, which the caller then crops and saves.
 */
public class ScreenShot {

	/** The last screenshot taken. */
	public static Bitmap bmp;

	/**
	 * @param activity the activity whose window is captured
	 * @param name     the file name the caller saves the picture under
	 */
	public static void shoot(Activity activity, String name) {
		View view = activity.getWindow().getDecorView();
		int w = Math.max(view.getWidth(), 1);
		int h = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		bmp = bitmap;
	}
}
