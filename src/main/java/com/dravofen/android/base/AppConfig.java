package com.dravofen.android.base;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.PrefsHelper;

/**
 * The user's preferences, the same file as unnamed.PrefsHelper.
 */
public class AppConfig {

	public static SharedPreferences getSharedPreferences(Context context) {
		return PrefsHelper.getPreferences(context);
	}
}
