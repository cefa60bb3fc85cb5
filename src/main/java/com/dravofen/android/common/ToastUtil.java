/*
 * Forwards the com.dravofen layer's toasts to unnamed.ToastUtil.show, with or without a duration.
 */
package com.dravofen.android.common;

import android.content.Context;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		unnamed.ToastUtil.show(context, msg);
	}

	public static void showToast(Context context, String msg, int duration) {
		unnamed.ToastUtil.show(context, msg, duration);
	}
}
