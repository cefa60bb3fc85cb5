package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences kept across accounts: login history (LOGIN_INFO), companyId,
 * failed-login counters, policy consent, contact numbers and upload times.
 */
public class SharedPreferenceClass {

	public static final String SHARE = "share";

	public static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(SHARE, Context.MODE_PRIVATE);
	}
}
