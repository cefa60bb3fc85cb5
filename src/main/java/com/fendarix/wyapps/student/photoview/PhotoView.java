/*
 * Draws the picture through drawMatrix, which is baseMatrix (fit and centre in the view) followed
 * by suppMatrix (the user's zoom and pan). Gestures change only suppMatrix and then call
 * applyMatrix, which clamps the position and hands the product to the view. baseMatrix is rebuilt
 * when the drawable or the view size changes, and suppMatrix is reset on a new drawable.
 */
package com.fendarix.wyapps.student.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it (pinch, or a
 * double tap between fitted and 2x) and move it around while zoomed. Taps and long presses still
 * reach the click and long-click listeners.
 */
public class PhotoView extends ImageView {

	/**
	 * The limit is relative to the fitted size, where a scale of 1 means fitted.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/**
	 * baseMatrix is set only by updateBaseMatrix. suppMatrix holds the zoom and pan on top of it.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This calls super because the override below ignores every call. MATRIX is needed for
		// setImageMatrix to take effect.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// The pinch factor is clamped so the total stays between 1 and 4. For example, at
				// scale 3.5 a factor of 1.5 would give 5.25; it is clamped to 4, so the applied
				// factor becomes 4/3.5 ≈ 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin treats a scale that floating point leaves just above 1 as
				// fitted, so a double tap zooms in rather than resetting.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scrolling is ignored during a pinch, so moving two fingers does not also pan the
				// picture.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// The detector reports the distance scrolled as the old position minus the new
				// one, so it is negated to move the picture with the finger.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// the view places the picture itself
	}

	private float getScale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		// The scale is read as the length of the first column, which only holds because the zoom
		// is uniform.
		return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// The picture is refitted only when the bounds really changed.
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	/** Fits the picture into the view, centred. */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		// With no drawable, an unmeasured view or no intrinsic size, baseMatrix stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the zoomed picture covering the view where it can, then shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			int vw = getWidth() - getPaddingLeft() - getPaddingRight();
			int vh = getHeight() - getPaddingTop() - getPaddingBottom();
			// If the picture is narrower than the view it is centred. Otherwise any gap at an edge
			// is closed. Example: vw 1000, width 2000, left 50 gives dx -50, so the left edge sits
			// at 0.
			float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
					: rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
			float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
					: rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
			// The correction goes into suppMatrix so the next gesture starts from the clamped
			// place. drawMatrix is then rebuilt with it.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		} else {
			drawMatrix.reset();
		}
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Only while zoomed past fitted does the parent lose interception. ACTION_UP passes false,
		// which hands it back when the finger lifts.
		if (getScale() > 1.01f && getParent() != null) {
			// while zoomed the picture moves instead of the pager
			getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
		}
		// The view always consumes the event, so both detectors see the whole gesture from its
		// first event on.
		return true;
	}
}
