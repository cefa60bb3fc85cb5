/*
 * setMovieResource first tries to decode the resource as a Movie and, if that fails or gives no
 * width, loads it as an ordinary drawable instead. onMeasure sizes the view to the movie or
 * drawable plus padding. Each draw picks the movie frame from the time elapsed since the first
 * draw, scales it to fit and centres it, then asks for another draw on the next animation frame
 * while the view is visible.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop. A resource that is not a GIF is drawn as a still
 * drawable.
 */
public class GifView extends View {

	private Movie movie;
	private Drawable still;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		movie = null;
		still = null;
		// try-with-resources closes the stream even when decoding throws.
		try (InputStream is = getResources().openRawResource(resId)) {
			movie = Movie.decodeStream(is);
		} catch (Exception e) {
			movie = null;
		}
		if (movie == null || movie.width() <= 0) {
			movie = null;
			still = getResources().getDrawable(resId);
		}
		// Zero marks the start time as not set, so the next draw starts the loop from the first
		// frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : still != null ? Math.max(0, still.getIntrinsicWidth()) : 0;
		int h = movie != null ? movie.height() : still != null ? Math.max(0, still.getIntrinsicHeight()) : 0;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			// The first draw after loading sets the start time.
			if (movieStart == 0) {
				movieStart = now;
			}
			// A still GIF can report a duration of 0; using 1000 avoids a modulo by zero. With
			// 2500 ms elapsed and a duration of 1000, the frame shown is at 500 ms.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - movieStart) % duration));
			// Fit scale: a 100x50 movie in a 200x200 view gives min(2, 4) = 2, so it is drawn
			// 200x100 and moved down by 50; padding is not used for the movie.
			float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
			canvas.save();
			canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
			canvas.scale(scale, scale);
			movie.draw(canvas, 0, 0);
			canvas.restore();
			// The redraw loop runs only while the view is VISIBLE.
			if (getVisibility() == VISIBLE) {
				postInvalidateOnAnimation();
			}
		} else if (still != null) {
			still.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			still.draw(canvas);
		}
	}
}
