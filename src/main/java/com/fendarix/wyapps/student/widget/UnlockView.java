/*
 * Draws a 3x3 pattern pad and turns a finger drag into a string of point indices. onTouchEvent
 * collects indices into the selected list through pointAt and addPoint. On release, finishGesture
 * builds the string and, depending on mode, hands it to the GestureListener or asks the
 * UnlockListener to check it. onDraw paints the path through the selected centres in blue, or in
 * red after a failed check, with a trailing segment to the finger while drawing. After each
 * reported gesture, clearRunnable wipes the pattern CLEAR_DELAY ms later unless a new touch or
 * setMode cancels it first.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture pattern pad of 3x3 points. The drawn pattern is the string of the touched points'
 * numbers (0..8, left to right, top to bottom) in drawing order.
 * In MODE_CREATE the pattern goes to the GestureListener; in MODE_CHECK the UnlockListener
 * checks it and hears onSuccess or onError.
 */
public class UnlockView extends View {

	/**
	 * Only MODE_CREATE is tested for; any other value, including MODE_CHECK, takes the checking
	 * branch in finishGesture.
	 */
	public static final int MODE_CREATE = 22;
	public static final int MODE_CHECK = 33;

	private static final int COLOR_NORMAL = 0xFF9E9E9E;
	private static final int COLOR_SELECTED = 0xFF2196F3;
	private static final int COLOR_ERROR = Color.RED;
	/**
	 * Milliseconds a finished pattern stays on screen before clearRunnable wipes it.
	 */
	private static final long CLEAR_DELAY = 600;

	private int mode = MODE_CHECK;
	private UnlockListener unlockListener;
	private GestureListener gestureListener;

	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Indices 0..8 in drawing order; addPoint keeps each index at most once.
	 */
	private final List<Integer> selected = new ArrayList<>();
	private float touchX;
	private float touchY;
	private boolean drawing;
	private boolean error;
	/**
	 * Posted with a delay by finishGesture, cancelled by a new ACTION_DOWN, and cancelled then run
	 * at once by setMode.
	 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			error = false;
			invalidate();
		}
	};

	public UnlockView(Context context) {
		this(context, null);
	}

	public UnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Cancelling the pending clear and running it directly resets the pad now, so a pattern or
		// red error state from the old mode does not linger.
		removeCallbacks(clearRunnable);
		clearRunnable.run();
	}

	public int getMode() {
		return mode;
	}

	public void setOnUnlockListener(UnlockListener listener) {
		this.unlockListener = listener;
	}

	public void setGestureListener(GestureListener listener) {
		this.gestureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default side of 280dp, e.g. 560 px at density 2.
		int def = (int) (280 * getResources().getDisplayMetrics().density);
		int w = resolveSize(def, widthMeasureSpec);
		int h = resolveSize(def, heightMeasureSpec);
		int size = Math.min(w, h);
		// An EXACTLY dimension is kept as given; any other takes the smaller resolved side, so the
		// pad becomes square. E.g. AT_MOST 400 wide and 900 high with a 560 px default gives
		// w=400, h=560, size=400, so the pad is 400x400.
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : size,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : size);
	}

	private float cell() {
		// Three cells across the shorter side: a 600x900 view gets 200 px cells.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Centres the grid horizontally; the 600x900 example gives offset 0, so point 4 (column 1)
		// is at x=300.
		return (getWidth() - cell() * 3) / 2 + cell() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		// The same example gives a vertical offset of (900-600)/2=150, so point 4 (row 1) is at
		// y=150+300=450.
		return (getHeight() - cell() * 3) / 2 + cell() * (index / 3 + 0.5f);
	}

	private float radius() {
		// Radius of a selected dot; unselected dots are drawn at 60% of this.
		return cell() / 5;
	}

	/** The point under (x, y), or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			// 2.25 is 1.5 squared, so the hit area reaches 1.5 radii, beyond the drawn dot. With
			// 200 px cells the radius is 40, and a touch within 60 px of a centre selects it.
			if (dx * dx + dy * dy <= radius() * radius() * 2.25f) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch cancels any pending clear and starts a fresh pattern, so a quick
				// redraw is not wiped mid-stroke.
				removeCallbacks(clearRunnable);
				selected.clear();
				error = false;
				drawing = true;
				// Off the dots pointAt gives -1, which addPoint ignores, so a stroke may start
				// between points.
				addPoint(pointAt(touchX, touchY));
				break;
			case MotionEvent.ACTION_MOVE:
				addPoint(pointAt(touchX, touchY));
				break;
			case MotionEvent.ACTION_UP:
				drawing = false;
				// A stroke that never hit a point reports nothing and posts no clear.
				if (!selected.isEmpty()) {
					finishGesture();
				}
				break;
			// A cancelled stroke is dropped without being reported.
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				selected.clear();
				break;
		}
		invalidate();
		return true;
	}

	private void addPoint(int index) {
		if (index >= 0 && !selected.contains(index)) {
			selected.add(index);
		}
	}

	private void finishGesture() {
		StringBuilder sb = new StringBuilder();
		for (int i : selected) {
			sb.append(i);
		}
		String gesture = sb.toString();
		int drawnIn = mode;
		if (drawnIn == MODE_CREATE) {
			if (gestureListener != null) {
				gestureListener.onGestureDrawn(gesture);
			}
		} else if (unlockListener != null) {
			// By default checkPassword forwards to isCorrectGesture, which returns false unless
			// overridden; a listener overriding neither method fails every check.
			if (unlockListener.checkPassword(gesture)) {
				unlockListener.onSuccess();
			} else {
				error = true;
				unlockListener.onError();
			}
		}
		// Posted in both modes. The pattern, red after a failed check, stays visible for
		// CLEAR_DELAY ms before being wiped.
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The same colour is used for the path and the selected dots.
		int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
		if (!selected.isEmpty()) {
			Path path = new Path();
			for (int n = 0; n < selected.size(); n++) {
				int i = selected.get(n);
				if (n == 0) {
					path.moveTo(centerX(i), centerY(i));
				} else {
					path.lineTo(centerX(i), centerY(i));
				}
			}
			// While the finger is down the path trails to it; after release only the segments
			// between points remain.
			if (drawing) {
				path.lineTo(touchX, touchY);
			}
			linePaint.setColor(lineColor);
			canvas.drawPath(path, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			pointPaint.setColor(on ? lineColor : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), on ? radius() : radius() * 0.6f, pointPaint);
		}
	}

	/** Hears the pattern drawn in MODE_CREATE. */
	public interface GestureListener {
		void onGestureDrawn(String gesture);
	}

	/**
	 * Checks a pattern drawn in MODE_CHECK. Screens name the check checkPassword or
	 * isCorrectGesture, and the failure onError or onMismatch: each pair is one call.
	 */
	public interface UnlockListener {
		/**
		 * Screens override either name. The default forwards, so overriding isCorrectGesture alone
		 * is enough.
		 */
		default boolean checkPassword(String password) {
			return isCorrectGesture(password);
		}

		default boolean isCorrectGesture(String gesture) {
			return false;
		}

		void onSuccess();

		/**
		 * Forwards to onMismatch, whose default does nothing, so either name can be overridden.
		 */
		default void onError() {
			onMismatch();
		}

		default void onMismatch() {
		}
	}
}
