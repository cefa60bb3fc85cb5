/*
 * Draws a repeated, faint gray text watermark over a copy of a bitmap. mergeBitmap copies the
 * source into a new bitmap of the same size and config. It then asks getMarkTextBitmap for a
 * square, transparent, 45-degree tilted tile of the text and draws that tile at the origin. If the
 * tile could not be allocated, the copy is returned without a watermark.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import unnamed.ScreenUtils;

public class WaterMark {

    /**
     * 得到字符串的水印
     *
     * @param context context
     * @param text    字符串
     * @return 字体水印bitmap
     */
    private Bitmap getMarkTextBitmap(Context context, String text, int bitmapWidht, int bitmapHeight, int fontSize,
                                     int formatNum) {
        // Converts the font size from sp to pixels using the display metrics.
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize
                , context.getResources().getDisplayMetrics());
        float density = context.getResources().getDisplayMetrics().density;
        // Reads the screen height through the static application context. Spacing is then
        // formatNum times either screenHeight / 3 or density. For example, with a height of 1000
        // and density 2, the height is 500 dp, below 600, so spacing is formatNum × 333. The tile
        // side is the larger dimension times √2, so 1000 × 600 gives about 1414.
        int screenHeight = ScreenUtils.getScreenHeight(StudentApplication.getApplication());
        // 水印文字之间的间距
        float spaceX = formatNum * (screenHeight / density - 600.0 < 0.0 ? screenHeight / 3 : density);
        // 将字体图片绘制成 45 度角时, 完全覆盖图片所需要的 Bitmap 大小
        int bigBitmapSize = (int) (bitmapWidht > bitmapHeight ? Math.sqrt(bitmapWidht * bitmapWidht * (2)) : Math.sqrt(bitmapHeight * bitmapHeight * (2)));
        Bitmap bitmap = null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        // Despite the names, these hold the text's width and height and serve as the grid step
        // sizes.
        int centerX = rect.width();
        int centerY = rect.height();
        try {
            bitmap = Bitmap.createBitmap(bigBitmapSize, bigBitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            paint.setColor(Color.GRAY);
            // Alpha 25 of 255 keeps the text faint.
            paint.setAlpha(25);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // 角度向左下方
            if (bitmapWidht > bitmapHeight) {
                // Shifts the origin before rotating. For example, with width 1000, a side of 1414
                // and spacing 333, the shift is (-747, 747).
                canvas.translate(bitmapWidht - bigBitmapSize - spaceX, bigBitmapSize - bitmapWidht + spaceX);
            } else {
                canvas.translate(bitmapHeight - bigBitmapSize - spaceX, bigBitmapSize - bitmapHeight + spaceX);
            }
            // 将画纸逆时针旋转 45 度
            canvas.rotate(-45);
            // Columns advance by text width plus spacing and rows by text height plus spacing. col
            // restarts for each column, so odd rows shift by half the text width, giving a
            // staggered pattern.
            for (int posX = 0; posX <= bigBitmapSize; posX = (int) (posX + centerX + spaceX)) {
                int col = 0;
                for (int posY = 0; posY <= bigBitmapSize; posY = (int) (posY + spaceX + centerY)) {
                    if (col % 2 == 0) {
                        // 绘制文字
                        canvas.drawText(text, posX, posY, paint);
                    } else {
                        canvas.drawText(text, posX + centerX / 2, posY, paint);
                    }
                    col++;
                }
            }
            canvas.save();
        } catch (OutOfMemoryError oom) {
            // On OutOfMemoryError a partly built bitmap is recycled and null is returned, which
            // mergeBitmap treats as no watermark.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }


    /**
     * 将文字水印合并到背景图片上
     *
     * @param src     原图片
     * @param context context
     * @param text    字符串
     * @return 图片bitmap
     */
    public Bitmap mergeBitmap(Bitmap src, Context context, String text, int fontSize,
                              int formatNum) {
        // The output matches the source's size and config, so the source pixels are copied one to
        // one.
        Bitmap alteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap markText = getMarkTextBitmap(context, text, src.getWidth(), src.getHeight(), fontSize, formatNum);
        Canvas canvas = new Canvas(alteredBitmap);
        // An identity matrix draws the source unscaled at the origin.
        canvas.drawBitmap(src, new Matrix(), null);
        if (markText != null) {
            // The larger tile is clipped to the copy's bounds when drawn at the origin.
            canvas.drawBitmap(markText, 0, 0, null);
        }
        return alteredBitmap;
    }
}
