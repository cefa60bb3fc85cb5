/*
 * Builds the refresh header in code: a container holding a spinner, a hint line and a last-update
 * line, added with zero height. XListView changes the container's layout height as the list is
 * pulled and compares it with getContentHeight to decide whether to refresh. It also sets the
 * state, which picks the hint and shows the spinner. setTime fills the last-update line.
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
 * Pull-to-refresh header of XListView: its visible height follows the finger; the hint tells
 * whether releasing will refresh.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout mContainer;
	private final ProgressBar mProgressBar;
	private final TextView mHintTextView;
	private final TextView mTimeTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.CENTER);
		mContainer.setOrientation(HORIZONTAL);
		mProgressBar = new ProgressBar(context);
		int size = (int) (24 * density);
		mContainer.addView(mProgressBar, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHintTextView = new TextView(context);
		mHintTextView.setTextColor(Color.DKGRAY);
		mTimeTextView = new TextView(context);
		mTimeTextView.setTextColor(Color.GRAY);
		mTimeTextView.setTextSize(12);
		texts.addView(mHintTextView);
		texts.addView(mTimeTextView);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = (int) (8 * density);
		mContainer.addView(texts, textParams);
		// This minimum height is also the release threshold returned by getContentHeight: 60dp,
		// e.g. 120 px at density 2.
		mContainer.setMinimumHeight((int) (60 * density));
		// the container starts with no visible height
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// INVISIBLE keeps the spinner's space, so the texts do not shift when it appears.
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHintTextView.setText("松开刷新数据");
		} else if (state == STATE_REFRESHING) {
			mHintTextView.setText("正在加载...");
		} else {
			mHintTextView.setText("下拉刷新");
		}
		// Stored without comparing to the old state; getState reports it.
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisiableHeight(int height) {
		// Clamped at 0, so a pull back up never gives a negative layout height.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the layout height as set, not the measured height, so it matches what
		// setVisiableHeight stored even before layout.
		return mContainer.getLayoutParams().height;
	}

	/** Height at which a release starts the refresh. */
	public int getContentHeight() {
		return mContainer.getMinimumHeight();
	}

	public void setTime(String time) {
		// null empties the line; any other value is shown after the fixed prefix.
		mTimeTextView.setText(time == null ? "" : "上次更新时间：" + time);
	}
}
