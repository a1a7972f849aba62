package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * One track of a mix drawn against the mix's length: the view's width stands for maxDuration and
 * the bar for the track, starting at its start time. Dragging the bar sideways moves the start time
 * (kept so the track ends within the mix); the listener hears the new start time on release.
 */
public class MixMusicDurationView extends View {
    private Paint mBgPaint, mBarPaint;
    private RectF mRect = new RectF();
    private int duration = 0, maxDuration = 0, startTime = 0;
    private float downX;
    private int downStartTime;
    private OnStartTimeChangeListener onStartTimeChangeListener;

    public MixMusicDurationView(Context context) {
        super(context);
        initView();
    }

    public MixMusicDurationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MixMusicDurationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.parseColor("#FFF2F2F2"));
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(Color.parseColor("#FFFB778D"));
    }

    /**
     * Sets the track's length and the mix's length in ms; the start time is pulled back if the
     * track would now end after the mix.
     */
    public void setDuration(int duration, int maxDuration) {
        this.maxDuration = Math.max(0, maxDuration);
        this.duration = Math.max(0, Math.min(duration, this.maxDuration));
        startTime = clampStart(startTime);
        invalidate();
    }

    public int getStartTime() {
        return startTime;
    }

    private int clampStart(int start) {
        return Math.max(0, Math.min(start, maxDuration - duration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = h / 4f;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (maxDuration == 0) {
            return;
        }
        float left = w * startTime / maxDuration;
        float right = w * (startTime + duration) / maxDuration;
        mRect.set(left, 0, right, h);
        canvas.drawRoundRect(mRect, radius, radius, mBarPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxDuration == 0 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downStartTime = startTime;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // For example a 100 px drag on a 1000 px view of a 60 s mix moves the start by 6 s.
                int delta = (int) ((event.getX() - downX) / getWidth() * maxDuration);
                startTime = clampStart(downStartTime + delta);
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP && onStartTimeChangeListener != null) {
                    onStartTimeChangeListener.onStartTimeChange(startTime);
                }
                return true;
            default:
                return true;
        }
    }

    public void setOnStartTimeChangeListener(OnStartTimeChangeListener onStartTimeChangeListener) {
        this.onStartTimeChangeListener = onStartTimeChangeListener;
    }

    public interface OnStartTimeChangeListener {
        /**
         * @param startTime the track's new start time in the mix, in ms
         */
        void onStartTimeChange(int startTime);
    }
}
