package com.dravofen.android.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fendarix.wyapps.student.utils.StudentApplication;

import unnamed.AppStack;

/**
 * Base of the activities that host fragments: kept on the AppStack while alive, like BaseActivity.
 * When such a screen is re-created from saved state (the process was killed while it was open),
 * the application restores the session; restore itself does nothing while a user is held.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Screen width in pixels, set in onCreate. */
	protected int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		AppStack.getInstance().addActivity(this);
		if (savedInstanceState != null && getApplication() instanceof StudentApplication) {
			((StudentApplication) getApplication()).restore(this);
		}
	}

	@Override
	protected void onDestroy() {
		AppStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
