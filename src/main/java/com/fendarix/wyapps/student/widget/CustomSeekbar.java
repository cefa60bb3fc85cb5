/*
 * Places the stops evenly between two 24dp side margins, draws their labels at 35% of the height
 * and their dots on a line at 65%, and draws a larger thumb on the stop at progress. Every touch
 * event (down, move and up) snaps progress to the nearest stop, but only a finger lift calls the
 * listener. setProgress redraws without calling the listener, so changes made in code are not
 * reported.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar with a few labelled stops; touching or dragging moves the thumb to the nearest stop, and
 * on release the ResponseListener hears that stop's index.
 */
public class CustomSeekbar extends View {

	private final List<String> items = new ArrayList<>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private int progress;
	private ResponseListener responseListener;

	public CustomSeekbar(Context context) {
		this(context, null);
	}

	public CustomSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scale factor used to turn the dp sizes below into pixels.
		density = getResources().getDisplayMetrics().density;
		linePaint.setColor(0xFFBDBDBD);
		linePaint.setStrokeWidth(2 * density);
		dotPaint.setColor(0xFF9E9E9E);
		thumbPaint.setColor(0xFF2196F3);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setItems(ArrayList<String> items) {
		this.items.clear();
		// Replaces the stops, then requests layout and a redraw so the labels and spacing follow
		// the new count.
		this.items.addAll(items);
		requestLayout();
		invalidate();
	}

	/** Puts the thumb on the stop with the given index. */
	public void setProgress(int progress) {
		// The index is not checked here; onDraw leaves the thumb out when it is outside the stops.
		this.progress = progress;
		invalidate();
	}

	public void setResponseOnTouch(ResponseListener listener) {
		this.responseListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (64 * density);
		// When the parent leaves the size open, the bar asks for 280dp by 64dp.
		setMeasuredDimension(resolveSize((int) (280 * density), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private float margin() {
		return 24 * density;
	}

	private float stopX(int index) {
		// n is at least 1, so a single stop divides by 1 and sits at the left margin; with 3 stops
		// on a 328dp-wide view the span is 280dp and the stops fall at 24, 164 and 304dp.
		int n = Math.max(1, items.size() - 1);
		return margin() + (getWidth() - 2 * margin()) * index / n;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items.isEmpty()) {
			return;
		}
		float lineY = getHeight() * 0.65f;
		canvas.drawLine(stopX(0), lineY, stopX(items.size() - 1), lineY, linePaint);
		for (int i = 0; i < items.size(); i++) {
			canvas.drawCircle(stopX(i), lineY, 4 * density, dotPaint);
			canvas.drawText(items.get(i), stopX(i), getHeight() * 0.35f, textPaint);
		}
		if (progress >= 0 && progress < items.size()) {
			canvas.drawCircle(stopX(progress), lineY, 10 * density, thumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return false;
		}
		int nearest = 0;
		// The strict comparison keeps the earlier stop when the touch is exactly between two.
		for (int i = 1; i < items.size(); i++) {
			if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) {
				nearest = i;
			}
		}
		setProgress(nearest);
		if (event.getAction() == MotionEvent.ACTION_UP && responseListener != null) {
			responseListener.onTouchResponse(nearest);
		}
		// Returning true keeps the rest of the gesture coming here, so moves and the final lift
		// arrive.
		return true;
	}

	public interface ResponseListener {
		void onTouchResponse(int index);
	}
}
