package com.fendarix.wyapps.student.martix.funny.addworddemo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text box of a poster frame. When its size changes (new text, size or font) the
 * OnChangeListener hears by how much, so the frame's corners can be worked out again.
 */
public class AddWordOutsideLinearLayout extends LinearLayout {

	private final TextView textView;
	private OnChangeListener onChangeListener;

	public AddWordOutsideLinearLayout(Context context) {
		this(context, null);
	}

	public AddWordOutsideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/** Text size in sp. */
	public void setTextSize(int size) {
		textView.setTextSize(size);
	}

	/**
	 * @param layout   the layout whose size changes are reported (this one)
	 * @param listener hears the change of width and height in pixels
	 */
	public void setOnChangeListener(AddWordOutsideLinearLayout layout, OnChangeListener listener) {
		layout.onChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onChangeListener != null && (oldw != 0 || oldh != 0)) {
			onChangeListener.onChange(w - oldw, h - oldh);
		}
	}

	public interface OnChangeListener {
		void onChange(int changeX, int changeY);
	}
}
