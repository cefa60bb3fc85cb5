/*
 * Builds the load-more footer in code: a centred row with a progress spinner and a hint text
 * inside mContentView. XListView sets its state, and grows the bottom margin of mContentView while
 * the list is pulled up, then animates it back to 0. hide and show collapse or restore that
 * content.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of XListView; a bottom margin grows while the list is pulled up.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final LinearLayout mContentView;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mContentView = new LinearLayout(context);
		mContentView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		mContentView.setPadding(pad, pad, pad, pad);
		mProgressBar = new ProgressBar(context);
		int size = (int) (24 * density);
		mContentView.addView(mProgressBar, new LayoutParams(size, size));
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.DKGRAY);
		mContentView.addView(mHintView);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// While loading, only the spinner shows; in other states only the hint shows, and the
		// ready state has its own text.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mHintView.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	public void setBottomMargin(int height) {
		// A negative value is ignored and the margin keeps its old value.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		// Read from the layout params, so a value set by setBottomMargin is returned at once,
		// before any layout pass.
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** Hides the footer content and gives it no height. */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	/** Shows the footer content again. */
	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
