/*
 * Takes the right compound drawable set in the layout as the clear icon, or the widget_edit_clear
 * drawable when there is none. The icon is shown or hidden by putting it into or taking it out of
 * the right drawable slot whenever focus or text changes. onTouchEvent checks each finger lift
 * against the icon's area.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fendarix.wyapps.student.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties the field.
 */
public class CustomEditText extends EditText {

	private Drawable mClearDrawable;

	public CustomEditText(Context context) {
		super(context);
		init();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Compound drawables come in left, top, right, bottom order, so index 2 is the right one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.widget_edit_clear);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
		// the icon would not show.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Starts hidden, so an icon given in the layout is also hidden until the field has focus
		// and text.
		setClearIconVisible(false);
		setOnFocusChangeListener((v, hasFocus) -> setClearIconVisible(hasFocus && length() > 0));
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checked only while the icon is in the right slot, so a tap on that spot while it is
		// hidden is an ordinary tap.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area runs leftwards from the right padding edge by the icon's width; super
			// still handles the event, so the tap also moves focus and cursor as usual.
			if (event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < right) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot changes; the other three drawables are put back as they were.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
