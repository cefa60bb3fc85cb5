package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Slider captcha: a picture with a square gap and the matching piece, which setMove slides along
 * the picture. Positions are fractions (0..1) of the piece's travel from the left edge to the
 * right edge, so a slider's progress can be handed in directly.
 */
public class VerifyView extends View {

	private final Random random = new Random();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	/** Where the gap is, as a fraction of the travel. */
	private double target;
	/** Height of the gap's top edge, as a fraction of the free height. */
	private double targetY;
	/** Where the piece is now. */
	private double move;

	public VerifyView(Context context) {
		this(context, null);
	}

	public VerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gapPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		newPuzzle();
	}

	/** Shows a new picture and places a new gap in it. */
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		newPuzzle();
		requestLayout();
		invalidate();
	}

	/** Places a new gap and puts the piece back at the left edge. */
	public void resetPuzzle() {
		newPuzzle();
		invalidate();
	}

	private void newPuzzle() {
		// the gap is kept clear of the start so that no slide at all never passes
		target = 0.3 + random.nextDouble() * 0.6;
		targetY = random.nextDouble();
		move = 0;
	}

	/** Moves the piece to the given fraction (0..1) of its travel. */
	public void setMove(double fraction) {
		move = Math.max(0, Math.min(1, fraction));
		invalidate();
	}

	/** True when the piece lies within the given fraction of the travel from the gap. */
	public boolean checkPosition(double tolerance) {
		return Math.abs(move - target) <= tolerance;
	}

	/** Same check as checkPosition. */
	public boolean verify(double tolerance) {
		return checkPosition(tolerance);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = bitmap != null ? bitmap.getWidth() : (int) (300 * getResources().getDisplayMetrics().density);
		}
		int height = bitmap != null && bitmap.getWidth() > 0
				? width * bitmap.getHeight() / bitmap.getWidth() : width / 2;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	private int pieceSize() {
		return Math.min(getWidth(), getHeight()) / 4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			return;
		}
		Rect dst = new Rect(0, 0, w, h);
		canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
		int size = pieceSize();
		int gapX = (int) (target * (w - size));
		int gapY = (int) (targetY * (h - size));
		canvas.drawRect(gapX, gapY, gapX + size, gapY + size, gapPaint);
		// the piece shows the part of the picture that the gap hides
		Rect src = new Rect(gapX * bitmap.getWidth() / w, gapY * bitmap.getHeight() / h,
				(gapX + size) * bitmap.getWidth() / w, (gapY + size) * bitmap.getHeight() / h);
		int pieceX = (int) (move * (w - size));
		RectF piece = new RectF(pieceX, gapY, pieceX + size, gapY + size);
		canvas.drawBitmap(bitmap, src, piece, bitmapPaint);
		canvas.drawRect(piece, borderPaint);
	}
}
