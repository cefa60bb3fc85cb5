package com.dravofen.android.common;

import com.fendarix.wyapps.student.utils.MD5Utils;

public class MD5Encrypt {

	/** Lower-case hex MD5 of the text. */
	public static String getMD5Str(String str) {
		return MD5Utils.getMD5(str);
	}
}
