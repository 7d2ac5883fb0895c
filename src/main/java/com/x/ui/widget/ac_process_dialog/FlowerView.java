/*
 * Draws a rounded background in bounds, colored lines from points and an optional text, all read
 * from public fields that callers set before a redraw. onMeasure sizes the view from size and the
 * two paddings and ignores the parent's specs.
 */
package com.x.ui.widget.ac_process_dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import common.ui.widget.support.flower.PetalLine;

import java.util.List;

public final class FlowerView extends View {
    public String text;

    public RectF bounds = new RectF();
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public List<PetalLine> points;
    public int width, size;
    public int pointCount;
    public int[] colors;
    public int colorOffset;
    public int textWidth;
    public float cornerRadius;
    public boolean square;
    public int topPadding, bottomPadding;

    public FlowerView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        // Each line takes the color shifted by colorOffset, so the colors rotate between redraws
        for (int i = 0; i < pointCount; i++) {
            PetalLine point = points.get(i);
            int colorIndex = (colorOffset + i) % pointCount;
            linePaint.setColor(colors[colorIndex]);
            canvas.drawLine(point.getStartX(), point.getStartY(), point.getEndX(), point.getEndY(), linePaint);
        }
        if (text != null) {
            // The integer halves center the text horizontally, and size serves as the text
            // baseline.
            canvas.drawText(text, width / 2 - textWidth / 2, size, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square) {
            // With size 100, top 10 and bottom 20, the view is 130 by 130 when square and 100 wide
            // by 130 tall otherwise.
            setMeasuredDimension(size + topPadding + bottomPadding, size + topPadding + bottomPadding);
        } else {
            setMeasuredDimension(size, size + topPadding + bottomPadding);
        }
    }
}
