/*
 * Draws an on/off switch itself and keeps its state in one boolean field. A tap goes through
 * performClick, which flips the state through setChecked. setChecked is the only method that
 * changes the field after construction. It also requests the redraw and tells the listener, so
 * setting the current value does nothing and calls no one. onMeasure asks for 50 by 28 dp, and
 * onDraw paints the track and thumb from the current size and state.
 */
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
 * On/off switch drawn as a rounded track with a round thumb. A click toggles it; the listener hears
 * only real changes of state, from a click or from setChecked.
 */
public class SwitchButton extends View {
    /**
     * Track colors for the two states; the thumb is drawn white in both.
     */
    private static final int COLOR_ON = Color.parseColor("#FFFFC53D");
    private static final int COLOR_OFF = Color.parseColor("#FFDDDDDD");

    private Paint mPaint;
    /**
     * Reset to the full view bounds on each draw rather than allocated there.
     */
    private RectF mTrackRect = new RectF();
    private boolean checked = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
        initView();
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A clickable view turns a tap into a performClick call, which is what toggles the switch.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives 50 x 28 dp.
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the layout and caps the wanted size at an AT_MOST
        // limit; at density 2 the wanted size is 100 x 56 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Half the height gives both the round track ends and the vertical center of the thumb.
        float radius = h / 2f;
        mTrackRect.set(0, 0, w, h);
        mPaint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);
        // The thumb sits at the right end when checked and at the left end otherwise.
        float inset = h / 10f;
        float cx = checked ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        // The thumb radius is half the height less a tenth of it, so a 56 px tall view gives 28 -
        // 5.6 = 22.4 px and leaves a ring of track around the thumb.
        canvas.drawCircle(cx, radius, radius - inset, mPaint);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an attached OnClickListener already sees
        // the new value.
        setChecked(!checked);
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the value the switch already has returns here with no redraw and no listener
        // call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            // Runs after the field is updated and the redraw is requested, and passes the new
            // state.
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
