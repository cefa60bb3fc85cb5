package com.fendarix.wyapps.student.martix.funny.addworddemo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.widget.FrameLayout;

/**
 * A text frame laid over the whole poster. Its text box (getLayout) is placed, scaled and turned
 * by the frame's matrix; the four corner points are kept by the poster screen and, while the
 * frame is selected, a border is drawn through them.
 */
public class AddWordFrame extends FrameLayout {

	public final PointF leftTop = new PointF();
	public final PointF rightTop = new PointF();
	public final PointF leftBottom = new PointF();
	public final PointF rightBottom = new PointF();

	private final AddWordOutsideLinearLayout layout;
	private final Matrix matrix = new Matrix();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean select;

	public AddWordFrame(Context context) {
		super(context);
		setWillNotDraw(false);
		layout = new AddWordOutsideLinearLayout(context);
		layout.setPivotX(0);
		layout.setPivotY(0);
		addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		borderPaint.setColor(0xFF2196F3);
	}

	public AddWordOutsideLinearLayout getLayout() {
		return layout;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
		invalidate();
	}

	/** Places the text box by the matrix (translate, uniform scale and rotation). */
	public void setMatrix(Matrix m) {
		matrix.set(m);
		float[] v = new float[9];
		m.getValues(v);
		layout.setTranslationX(v[Matrix.MTRANS_X]);
		layout.setTranslationY(v[Matrix.MTRANS_Y]);
		layout.setScaleX((float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]));
		layout.setScaleY((float) Math.hypot(v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y]));
		layout.setRotation((float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])));
		invalidate();
	}

	/** The matrix last given to setMatrix (a copy). */
	@Override
	public Matrix getMatrix() {
		return new Matrix(matrix);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (select) {
			canvas.drawLine(leftTop.x, leftTop.y, rightTop.x, rightTop.y, borderPaint);
			canvas.drawLine(rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, borderPaint);
			canvas.drawLine(rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y, borderPaint);
			canvas.drawLine(leftBottom.x, leftBottom.y, leftTop.x, leftTop.y, borderPaint);
		}
	}
}
