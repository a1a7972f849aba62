/*
 * Draws a vertical band slider and turns finger positions into an integer progress from 0 at the
 * bottom to MAX at the top, starting at the middle. onTouchEvent feeds each touch y into
 * updateProgress, the only method that changes progress after construction. updateProgress clamps
 * the value, redraws and reports onProgressChange only when the value really moves. onDraw maps
 * progress back to a y with the same track ends, inset by the thumb radius at top and bottom, so
 * the thumb stays inside the view.
 */
package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Vertical seek bar of an equalizer band: progress runs from 0 at the bottom to MAX (240) at the
 * top and starts in the middle (120). A drag reports onStartChange, then onProgressChange for each
 * move, then onProgressChanged on release.
 */
public class VerticalSeekBar extends View {
    private static final int MAX = 240;

    private Paint mTrackPaint, mActivePaint, mThumbPaint;
    private int progress = MAX / 2;
    private OnProgressChangedListener onProgressChangedListener;

    public VerticalSeekBar(Context context) {
        super(context);
        initView();
    }

    public VerticalSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerticalSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(Color.parseColor("#FFDDDDDD"));
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mActivePaint.setColor(Color.parseColor("#FFFB778D"));
        mActivePaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(Color.parseColor("#FFFB778D"));
    }

    public int getProgress() {
        return progress;
    }

    private float thumbRadius() {
        // Half the width, capped at 20 px, so a narrow view still gets a thumb that fits its
        // width.
        return Math.min(getWidth() / 2f, 20f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float r = thumbRadius();
        float top = r;
        float bottom = getHeight() - r;
        // With height 280 and r 20, top is 20 and bottom is 260, so progress 180 lands at 260 -
        // 240 * 180 / 240 = 80.
        float y = bottom - (bottom - top) * progress / MAX;
        // Stroke widths follow the thumb radius and are set on each draw because the radius
        // depends on the current width.
        mTrackPaint.setStrokeWidth(r / 2);
        mActivePaint.setStrokeWidth(r / 2);
        canvas.drawLine(cx, top, cx, bottom, mTrackPaint);
        // The colored part runs from the middle (0 db) to the thumb.
        canvas.drawLine(cx, (top + bottom) / 2, cx, y, mActivePaint);
        canvas.drawCircle(cx, y, r, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is not consumed and progress stays as it is.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the horizontal list from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onStartChange(this);
                }
                // The down position is applied at once after onStartChange, so a tap makes the
                // thumb jump to the finger.
                updateProgress(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position is applied first, then onProgressChanged reports the final
                // value even when it did not move.
                updateProgress(event.getY());
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(this, progress);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * For example on a 240 px track starting at 20 px, y = 80 gives 180.
     */
    private void updateProgress(float y) {
        float r = thumbRadius();
        float length = getHeight() - 2 * r;
        // A view no taller than two thumb radii has no track to map onto; returning here avoids
        // dividing by zero or by a negative length.
        if (length <= 0) {
            return;
        }
        // The distance from the bottom track end is divided by the track length, scaled to MAX and
        // rounded; a y beyond either end gives a value outside 0..MAX that the next line clamps.
        int p = Math.round((getHeight() - r - y) / length * MAX);
        p = Math.max(0, Math.min(MAX, p));
        // A value that rounds to the current one causes no redraw and no onProgressChange, so
        // listeners see only real steps.
        if (p != progress) {
            progress = p;
            invalidate();
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChange(this, progress);
            }
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public interface OnProgressChangedListener {
        void onStartChange(View view);

        void onProgressChange(View view, int progress);

        void onProgressChanged(View view, int progress);
    }
}
