package com.dravofen.android.base;

import android.app.Activity;
import android.os.Bundle;

import unnamed.AppStack;

/**
 * Base of the app's plain activities: keeps the activity on the AppStack while it lives (the stack
 * is read for the top activity and by exitApp) and holds the screen width in pixels.
 */
public abstract class BaseActivity extends Activity {

	/** Screen width in pixels, set in onCreate. */
	protected int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		AppStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
