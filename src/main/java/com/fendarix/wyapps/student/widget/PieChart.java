package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fendarix.wyapps.student.utils.PieData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of PieData slices: each slice's angle and percentage follow its share of the sum;
 * slices without a colour get the next one of COLORS; the percentage is written on each slice.
 * A FrameLayout: the older statistics screen shows the same layout and puts its own chart view in it.
 */
public class PieChart extends FrameLayout {

	/** wrong (red), right (green), not done (grey), then more for longer lists. */
	private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFFBDBDBD, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA};

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<PieData> data = new ArrayList<>();

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param list       the slices, drawn clockwise in list order
	 * @param startAngle where the first slice begins, in degrees clockwise from three o'clock
	 */
	public void setData(List<PieData> list, int startAngle) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		float sum = 0;
		for (PieData d : data) {
			sum += d.getValue();
		}
		float angle = startAngle;
		for (int i = 0; i < data.size(); i++) {
			PieData d = data.get(i);
			float share = sum > 0 ? d.getValue() / sum : 0;
			d.setPercentage(share);
			d.setAngle(share * 360);
			d.setCurrentStartAngle(angle);
			angle += d.getAngle();
			if (d.getColor() == 0) {
				d.setColor(COLORS[i % COLORS.length]);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int def = (int) (160 * getResources().getDisplayMetrics().density);
		super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(def, widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(resolveSize(def, heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		for (PieData d : data) {
			if (d.getAngle() <= 0) {
				continue;
			}
			slicePaint.setColor(d.getColor());
			canvas.drawArc(oval, d.getCurrentStartAngle(), d.getAngle(), true, slicePaint);
		}
		for (PieData d : data) {
			if (d.getAngle() < 15) {
				continue;
			}
			double mid = Math.toRadians(d.getCurrentStartAngle() + d.getAngle() / 2);
			float tx = (float) (cx + radius * 0.6 * Math.cos(mid));
			float ty = (float) (cy + radius * 0.6 * Math.sin(mid)) - (textPaint.ascent() + textPaint.descent()) / 2;
			String text = d.getText() == null || d.getText().isEmpty() ? d.getPercentage() : d.getText();
			canvas.drawText(text, tx, ty, textPaint);
		}
	}
}
