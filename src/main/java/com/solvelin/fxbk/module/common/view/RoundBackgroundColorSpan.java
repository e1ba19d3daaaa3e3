/*
 * Replaces a text range with the same text drawn on a rounded background. getSize reserves the
 * text width plus 40 pixels, and draw fills a rounded rectangle 30 pixels wider than the text,
 * then centers the text on it in the given colors.
 */
package com.solvelin.fxbk.module.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;


    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(text, start, end) + 40);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color1 = paint.getColor();
        paint.setColor(bgColor);

        // A text measuring 100 pixels gives a 130-pixel box inside the 140 pixels reserved, with
        // its bottom 15 pixels above the line bottom.
        RectF rectF = new RectF(x, top, x + (int) paint.measureText(text, start, end) + 30, bottom - 15);
        canvas.drawRoundRect(rectF, 30, 30, paint);

        paint.setColor(textColor);
        paint.setTextSize(38);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, start, end, rectF.centerX(), rectF.centerY() + 15, paint);
        paint.setColor(color1);
    }
}
