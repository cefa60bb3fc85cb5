/*
 * Turns off finger paging by neither intercepting nor handling touches, while the page's child
 * views still get them.
 */
package com.fendarix.wyapps.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that the finger cannot swipe; pages change only through setCurrentItem.
 */
public class NoSlidingLeftAndRightViewPage extends ViewPager {

	public NoSlidingLeftAndRightViewPage(Context context) {
		super(context);
	}

	public NoSlidingLeftAndRightViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false lets every touch pass on to the current page's children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
