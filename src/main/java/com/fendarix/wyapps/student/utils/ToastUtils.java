/*
 * Shows a toast by passing the call straight through to ToastUtil.show.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;

import unnamed.ToastUtil;

public class ToastUtils {

	public static void showToast(Context context, String msg) {
		ToastUtil.show(context, msg);
	}
}
