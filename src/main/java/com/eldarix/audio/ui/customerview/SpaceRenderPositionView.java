package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.eldarix.audio.R;

/**
 * Picker for the position of the sound source around the listener, in metres from -5 to 5 on each
 * axis (x right, y up, z ahead). The view with id render_top shows the source from above (x across,
 * z up the screen); any other shows it from the front (x across, y up the screen). Two views joined
 * with setBrother share one position, so a drag in either moves the dot in both.
 */
public class SpaceRenderPositionView extends View {
    private static final float RANGE = 5f;

    private Paint mAxisPaint, mHeadPaint, mDotPaint, mTextPaint;
    /**
     * x, y, z in metres; the same array as the brother's once they are joined.
     */
    private float[] position = {0f, 0f, 0f};
    private SpaceRenderPositionView brother;

    public SpaceRenderPositionView(Context context) {
        super(context);
        initView();
    }

    public SpaceRenderPositionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpaceRenderPositionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisPaint.setColor(Color.parseColor("#33000000"));
        mAxisPaint.setStrokeWidth(2);
        mHeadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeadPaint.setColor(Color.parseColor("#FF666666"));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.parseColor("#FFFB778D"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#FF999999"));
        mTextPaint.setTextSize(28);
    }

    /**
     * Joins this view with the other view of the pair: from now on both show and edit the position
     * this view holds.
     */
    public void setBrother(SpaceRenderPositionView brother) {
        this.brother = brother;
        brother.position = position;
        brother.invalidate();
    }

    private boolean isTopView() {
        return getId() == R.id.render_top;
    }

    public float getOrientationX() {
        return position[0];
    }

    public float getOrientationY() {
        return position[1];
    }

    public float getOrientationZ() {
        return position[2];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(0, h / 2, w, h / 2, mAxisPaint);
        canvas.drawLine(w / 2, 0, w / 2, h, mAxisPaint);
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 16, mHeadPaint);
        canvas.drawText("x", w - 24, h / 2 - 8, mTextPaint);
        canvas.drawText(isTopView() ? "z" : "y", w / 2 + 8, 28, mTextPaint);
        // The vertical value grows upward, so it is subtracted from the center.
        float vertical = isTopView() ? position[2] : position[1];
        float dotX = w / 2 + position[0] / RANGE * (w / 2);
        float dotY = h / 2 - vertical / RANGE * (h / 2);
        canvas.drawCircle(dotX, dotY, Math.min(w, h) / 20, mDotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Falls through: the dot jumps to the finger on the first touch too.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getWidth() == 0 || getHeight() == 0) {
                    return true;
                }
                // For example a touch at 3/4 of the width gives x = 2.5 m.
                position[0] = toMetre(event.getX() / getWidth() * 2 - 1);
                float vertical = toMetre(1 - event.getY() / getHeight() * 2);
                position[isTopView() ? 2 : 1] = vertical;
                invalidate();
                if (brother != null) {
                    brother.invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns a fraction of the half width (-1..1) into metres, clamped to the range and rounded to
     * 0.1 m.
     */
    private float toMetre(float fraction) {
        float value = Math.max(-1f, Math.min(1f, fraction)) * RANGE;
        return Math.round(value * 10) / 10f;
    }
}
