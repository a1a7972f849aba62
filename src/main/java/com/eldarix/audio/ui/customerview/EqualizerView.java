/*
 * Draws a center line and, over it, a polyline with a dot per band value, one band per equal-width
 * column. setData copies the values and redraws; onDraw clamps each value to ±12 and maps it to a
 * height.
 */
package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Curve of the equalizer bands: one point per band, spread evenly across the width, on a scale of
 * -12..12 around a center line at 0.
 */
public class EqualizerView extends View {
    private static final float RANGE = 12f;

    private Paint mLinePaint, mCurvePaint, mDotPaint;
    private Path mPath = new Path();
    /**
     * Ten zero bands until setData is called, so the curve starts flat on the center line.
     */
    private int[] values = new int[10];

    public EqualizerView(Context context) {
        super(context);
        initView();
    }

    public EqualizerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EqualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#33000000"));
        mLinePaint.setStrokeWidth(2);
        mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurvePaint.setColor(Color.parseColor("#FFFB778D"));
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(5);
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.parseColor("#FFFB778D"));
    }

    public void setData(int[] values) {
        // The copy means later changes to the caller's array do not move the curve; null draws
        // only the center line.
        this.values = values == null ? new int[0] : values.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(0, h / 2, w, h / 2, mLinePaint);
        if (values.length == 0) {
            return;
        }
        mPath.reset();
        // x is the middle of each column: a width of 1000 with 10 bands gives cells of 100 and
        // points at 50, 150 … 950.
        float cell = w / values.length;
        for (int i = 0; i < values.length; i++) {
            float value = Math.max(-RANGE, Math.min(RANGE, values[i]));
            float x = cell * i + cell / 2;
            // The 6 px margin keeps a dot of radius 6 inside the view at the limits: with height
            // 200, 12 maps to y 6, 6 maps to 53 and −12 maps to 194.
            float y = h / 2 - value / RANGE * (h / 2 - 6);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            canvas.drawCircle(x, y, 6, mDotPaint);
        }
        canvas.drawPath(mPath, mCurvePaint);
    }
}
