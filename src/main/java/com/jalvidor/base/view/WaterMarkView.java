/*
 * Splits its area into equal cells and draws the text centred and rotated in each chosen cell. The
 * settings come from setWaterMark, which also requests a redraw.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a text watermark over what lies under it: in every cell of a rows x columns grid, or, when
 * a cell (x, y, from 1) is given, in that cell alone.
 */
public class WaterMarkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int rows;
    private int columns;
    private float rotation;
    private int cellX;
    private int cellY;

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** alpha 0..255; rotation in degrees; x and y 0 tile the whole grid. */
    public void setWaterMark(String text, int rows, int columns, float alpha, int fontSize,
                             float rotation, int x, int y) {
        this.text = text;
        // Clamped to at least 1 so the cell-size division in onDraw never divides by zero.
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
        this.rotation = rotation;
        this.cellX = x;
        this.cellY = y;
        // The cast truncates a fractional alpha.
        paint.setAlpha((int) alpha);
        paint.setTextSize(fontSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setWaterMark supplies non-empty text.
        if (text == null || text.isEmpty()) {
            return;
        }
        float w = getWidth() / (float) columns;
        float h = getHeight() / (float) rows;
        for (int r = 1; r <= rows; r++) {
            for (int c = 1; c <= columns; c++) {
                // A single cell needs both x and y to match; if only one is 0, or either lies
                // outside the grid, nothing is drawn.
                if ((cellX == 0 && cellY == 0) || (c == cellX && r == cellY)) {
                    // Cell centre: a width of 900 with 3 columns gives w = 300, so column 2
                    // centres at 450; the y value is the text baseline.
                    float cx = (c - 0.5f) * w;
                    float cy = (r - 0.5f) * h;
                    // Save and restore keep each cell's rotation from adding to the next.
                    canvas.save();
                    canvas.rotate(rotation, cx, cy);
                    canvas.drawText(text, cx, cy, paint);
                    canvas.restore();
                }
            }
        }
    }
}
