package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clear-icon edit text under the name newUI's customer form uses; see CustomEditText.
 */
public class Custom_EditText extends CustomEditText {

	public Custom_EditText(Context context) {
		super(context);
	}

	public Custom_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Custom_EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
