/*
 * A press on either half sets pressedSide, fires one step through fire() and schedules
 * repeatRunnable. The runnable bumps repeatCount, fires again and reposts itself while pressedSide
 * is non-zero. Release, cancel or detaching from the window clears pressedSide and removes the
 * pending runnable, which ends the chain. fire() reads both fields to pick the direction and the
 * step, and onDraw shades the half that pressedSide names.
 */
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
 * Fine-tune control drawn as a "-" half and a "+" half. A touch on a half reports one step of
 * 100 ms at once (sub on the left, add on the right); holding it repeats every 100 ms after
 * 500 ms, and the step grows to 500 ms after 10 repeats and to 1000 ms after 20.
 */
public class SmartValuesView extends View {
    /**
     * Both are passed to postDelayed, so they are milliseconds on the view's message queue.
     */
    private static final int REPEAT_DELAY = 500, REPEAT_INTERVAL = 100;

    private Paint mBgPaint, mTextPaint, mLinePaint;
    private RectF mBgRect = new RectF();
    private OnValuesEventListener onValuesEventListener;
    /**
     * 0 none, 1 the "-" half, 2 the "+" half.
     */
    private int pressedSide = 0;
    /**
     * This is reset on every ACTION_DOWN, and fire() maps it to the step size.
     */
    private int repeatCount = 0;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the repeat chain once no half is pressed.
            if (pressedSide == 0) {
                return;
            }
            // The count is incremented before fire(), so the 11th repeat is the first 500 ms step
            // and the 21st the first 1000 ms step.
            repeatCount++;
            fire();
            postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public SmartValuesView(Context context) {
        super(context);
        initView();
    }

    public SmartValuesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartValuesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#33000000"));
        mLinePaint.setStrokeWidth(2);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#FF333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives 80 x 30 dp.
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default for wrap_content, caps it at an AT_MOST bound and takes an
        // EXACTLY size as given.
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        mBgRect.set(0, 0, w, h);
        // The color is reset on every draw because the same paint is switched to the shade color
        // below.
        mBgPaint.setColor(Color.parseColor("#FFF2F2F2"));
        canvas.drawRoundRect(mBgRect, radius, radius, mBgPaint);
        // The pressed half is shaded.
        if (pressedSide != 0) {
            mBgPaint.setColor(Color.parseColor("#22000000"));
            canvas.save();
            // Clipping to one half and redrawing the whole rounded rect keeps the shade's outer
            // corners round and its middle edge straight.
            canvas.clipRect(pressedSide == 1 ? 0 : w / 2f, 0, pressedSide == 1 ? w / 2f : w, h);
            canvas.drawRoundRect(mBgRect, radius, radius, mBgPaint);
            canvas.restore();
        }
        canvas.drawLine(w / 2f, h / 4f, w / 2f, h * 3 / 4f, mLinePaint);
        // The text size follows the current height, so it is recomputed on each draw.
        mTextPaint.setTextSize(h * 0.6f);
        // Subtracting half of descent plus ascent centers the glyphs vertically on the middle
        // line.
        float textY = h / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText("-", w / 4f, textY, mTextPaint);
        canvas.drawText("+", w * 3 / 4f, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch exactly at the middle counts as the "+" half.
                pressedSide = event.getX() < getWidth() / 2f ? 1 : 2;
                repeatCount = 0;
                fire();
                // Each press posts a new chain, which only UP, CANCEL or detaching removes.
                postDelayed(repeatRunnable, REPEAT_DELAY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedSide = 0;
                removeCallbacks(repeatRunnable);
                invalidate();
                return true;
            // Moving the finger, even onto the other half or off the view, keeps the side chosen
            // on ACTION_DOWN.
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The press is cleared as well as the callbacks, because the touch may never deliver an UP
        // once the view has left the window.
        pressedSide = 0;
        removeCallbacks(repeatRunnable);
    }

    private void fire() {
        // With no listener nothing is reported, but the repeat chain still runs and counts.
        if (onValuesEventListener == null) {
            return;
        }
        // For example, repeatCount 0 to 10 gives 100, 11 to 20 gives 500, and 21 and above gives
        // 1000.
        int times = repeatCount > 20 ? 1000 : repeatCount > 10 ? 500 : 100;
        if (pressedSide == 1) {
            onValuesEventListener.sub(times);
        } else if (pressedSide == 2) {
            onValuesEventListener.add(times);
        }
    }

    public void setOnValuesEventListener(OnValuesEventListener onValuesEventListener) {
        this.onValuesEventListener = onValuesEventListener;
    }

    public interface OnValuesEventListener {
        /**
         * @param times step in milliseconds
         */
        void add(int times);

        void sub(int times);
    }
}
