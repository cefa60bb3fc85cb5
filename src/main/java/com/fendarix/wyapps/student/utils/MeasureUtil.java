/*
 * Converts between dp, sp and pixels using the display metrics, and gives the display size in
 * pixels.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import unnamed.Analytics;

public class MeasureUtil {

	public static int dip2px(Context context, float dp) {
		return Analytics.dpToPx(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 13sp at
		// scaledDensity 2.75 gives 35.75 + 0.5, which becomes 36.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		// The same rounding in reverse: 42px at scaledDensity 3.0 gives 14.
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** Screen size in pixels. */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
