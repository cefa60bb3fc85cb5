/*
 * Edit text that draws a gray stroke line near its bottom edge over the normal rendering.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

    public Paint paint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Drawn after super so it sits on top. For a 48-pixel-tall view, the line runs at y = 46
        // from x = 0 to two pixels short of the right edge.
        canvas.drawLine(0, this.getHeight() - 2, this.getWidth() - 2, this.getHeight() - 2, paint);
    }
}
