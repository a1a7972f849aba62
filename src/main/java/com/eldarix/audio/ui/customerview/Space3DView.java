package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Top-down preview of the extension mode: the listener's head in the middle and the sound spread
 * over an arc in front of it. The arc's radius grows with the radius fraction (0..1) and its span is
 * the angle in degrees, centered straight ahead (up).
 */
public class Space3DView extends View {
    private Paint mHeadPaint, mArcPaint, mSectorPaint;
    private RectF mArcRect = new RectF();
    private float radiusFraction = 0f;
    private int arc = 1;

    public Space3DView(Context context) {
        super(context);
        initView();
    }

    public Space3DView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Space3DView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mHeadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeadPaint.setColor(Color.parseColor("#FF666666"));
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(Color.parseColor("#FFFB778D"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSectorPaint.setColor(Color.parseColor("#33FB778D"));
    }

    /**
     * @param radiusFraction the radius as a fraction of its range, clamped to 0..1
     */
    public void setRadiusFraction(float radiusFraction) {
        this.radiusFraction = Math.max(0f, Math.min(1f, radiusFraction));
        invalidate();
    }

    /**
     * @param arc the span in degrees, clamped to 1..360
     */
    public void setArc(int arc) {
        this.arc = Math.max(1, Math.min(360, arc));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxR = Math.min(cx, cy) - mArcPaint.getStrokeWidth();
        float headR = maxR / 6f;
        canvas.drawCircle(cx, cy, headR, mHeadPaint);
        // Radius 0 is drawn just outside the head, radius 1 at the edge of the view.
        float r = headR * 1.5f + (maxR - headR * 1.5f) * radiusFraction;
        mArcRect.set(cx - r, cy - r, cx + r, cy + r);
        float start = -90 - arc / 2f;
        canvas.drawArc(mArcRect, start, arc, true, mSectorPaint);
        canvas.drawArc(mArcRect, start, arc, false, mArcPaint);
    }
}
