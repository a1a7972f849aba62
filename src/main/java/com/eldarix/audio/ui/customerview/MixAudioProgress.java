package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.eldarix.audio.audio.player.TimeUtil;

/**
 * Timeline of a whole mix, in milliseconds: a bar over the width with the played part colored, a
 * moment line and the moment as text. Dragging moves the line; on release the listener gets the
 * moment to seek to.
 */
public class MixAudioProgress extends View {
    private Paint mBgPaint, mPlayedPaint, mLinePaint, mTextPaint;
    private int maxProgress = 0, momentProgress = 0;
    private boolean dragging = false;
    private OnMixProgressChangeListener onMixProgressChangeListener;

    public MixAudioProgress(Context context) {
        super(context);
        initView();
    }

    public MixAudioProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MixAudioProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.parseColor("#FFEEEEEE"));
        mPlayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlayedPaint.setColor(Color.parseColor("#55FB778D"));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#FFFB778D"));
        mLinePaint.setStrokeWidth(6);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#FF333333"));
        mTextPaint.setTextSize(30);
    }

    public void setMaxProgress(int max) {
        maxProgress = Math.max(0, max);
        invalidate();
    }

    /**
     * Ignored while the user drags, so playback does not pull the line away from the finger.
     */
    public void setMomentProgress(int moment) {
        if (dragging) {
            return;
        }
        momentProgress = Math.max(0, Math.min(moment, maxProgress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float x = maxProgress == 0 ? 0 : w * momentProgress / maxProgress;
        canvas.drawRect(0, 0, w, h, mBgPaint);
        canvas.drawRect(0, 0, x, h, mPlayedPaint);
        canvas.drawLine(x, 0, x, h, mLinePaint);
        String text = TimeUtil.getTimeString(momentProgress);
        float textW = mTextPaint.measureText(text);
        // The label follows the line but stays inside the view.
        float textX = Math.max(0, Math.min(x + 8, w - textW));
        canvas.drawText(text, textX, h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxProgress == 0 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        momentProgress = (int) (x / getWidth() * maxProgress);
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (onMixProgressChangeListener != null) {
                    onMixProgressChangeListener.onChangeProgress(momentProgress);
                }
                break;
        }
        return true;
    }

    public void setOnMixProgressChangeListener(OnMixProgressChangeListener onMixProgressChangeListener) {
        this.onMixProgressChangeListener = onMixProgressChangeListener;
    }

    public interface OnMixProgressChangeListener {
        /**
         * @param moment the moment under the finger when it was lifted, in ms
         */
        void onChangeProgress(int moment);
    }
}
