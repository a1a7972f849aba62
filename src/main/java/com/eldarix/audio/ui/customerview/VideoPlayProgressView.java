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
 * Play position over a video's frame strip. Progress is in milliseconds and maps linearly onto the
 * width: the part already played is shaded and a white line marks the moment. Touching or dragging
 * moves the line to the finger, and the listener gets the moment under the finger.
 */
public class VideoPlayProgressView extends View {
    private Paint mLinePaint, mShadePaint;
    private int maxProgress = 0, momentProgress = 0;
    private OnVideoPlayChangeProgressEventListener onVideoPlayChangeProgressEventListener;

    public VideoPlayProgressView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(6);
        mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadePaint.setColor(Color.parseColor("#66000000"));
    }

    public void setMaxProgress(int max) {
        maxProgress = Math.max(0, max);
        invalidate();
    }

    public void setMomentProgress(int moment) {
        momentProgress = Math.max(0, Math.min(moment, maxProgress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = maxProgress == 0 ? 0 : getWidth() * (momentProgress * 1.0f / maxProgress);
        canvas.drawRect(0, 0, x, getHeight(), mShadePaint);
        canvas.drawLine(x, 0, x, getHeight(), mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxProgress == 0 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // For example x = 250 on a 1000 px view with a 8000 ms video gives 2000 ms.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        momentProgress = (int) (x / getWidth() * maxProgress);
        invalidate();
        if (onVideoPlayChangeProgressEventListener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                onVideoPlayChangeProgressEventListener.onViewDown(momentProgress, maxProgress);
                onVideoPlayChangeProgressEventListener.onChangeProgress(momentProgress, maxProgress);
                break;
            case MotionEvent.ACTION_MOVE:
                onVideoPlayChangeProgressEventListener.onChangeProgress(momentProgress, maxProgress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onVideoPlayChangeProgressEventListener.onViewUp(momentProgress, maxProgress);
                break;
        }
        return true;
    }

    public void setOnVideoPlayChangeProgressEventListener(OnVideoPlayChangeProgressEventListener onVideoPlayChangeProgressEventListener) {
        this.onVideoPlayChangeProgressEventListener = onVideoPlayChangeProgressEventListener;
    }

    /**
     * Each callback gets the moment under the finger in ms and the max progress.
     */
    public interface OnVideoPlayChangeProgressEventListener {
        void onViewDown(int moment, int maxProgress);

        void onChangeProgress(int moment, int maxProgress);

        void onViewUp(int moment, int maxProgress);
    }
}
