/*
 * Progress bar that keeps a percentage string in progressText up to date each time setProgress is
 * called; drawing is left to ProgressBar.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar{
	public Paint paint;
	public String progressText;
	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}
	private void setTextProgress(int progress) {
		// Progress is scaled to a percentage of getMax and truncated by the int cast: 30 of 200
		// gives "15%", and 199 of 200 gives 99.5, so "99%".
		float result = progress * 1f / this.getMax() * 100;

		progressText = String.valueOf((int) result) + "%";
	}
	public final void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}
	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		setTextProgress(progress);
	}
}
