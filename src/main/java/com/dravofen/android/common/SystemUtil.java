package com.dravofen.android.common;

import android.content.Context;

import unnamed.Analytics;

/**
 * Network state and device id for the com.dravofen layer; the checks are those of
 * unnamed.Analytics.
 */
public class SystemUtil {

	public static boolean checkNetWork(Context context) {
		return Analytics.isNetworkConnected(context);
	}

	public static boolean netWorkIsAvailable(Context context) {
		return Analytics.isNetworkConnected(context);
	}

	public static String getMobileIMEICode(Context context) {
		return Analytics.getImei(context);
	}
}
