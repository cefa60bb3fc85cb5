package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the voice screens slide in and out (they show and hide it); a plain ListView.
 */
public class SlideListView extends ListView {

	public SlideListView(Context context) {
		super(context);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
