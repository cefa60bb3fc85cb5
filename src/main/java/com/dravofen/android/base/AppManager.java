package com.dravofen.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.AppStack;

/**
 * 应用程序Activity管理类 of the com.dravofen layer; the stack and the folders are those of
 * unnamed.AppStack.
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public Activity currentActivity() {
		return AppStack.getInstance().currentActivity();
	}

	public String getImageSavePath(Context context) {
		return AppStack.getInstance().getStoragePath(context);
	}

	public String getLogSavePath(Context context) {
		return AppStack.getInstance().getLogPath(context);
	}

	/** Finishes every activity, starts the app's launch activity in a new task and ends this process. */
	public void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		AppStack.getInstance().exitApp(null);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
