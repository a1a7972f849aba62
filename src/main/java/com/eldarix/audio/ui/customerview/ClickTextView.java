/*
 * Text view that switches its text to a pressed color on touch down and back to a normal color on
 * release or cancel, but only while the view is enabled. Both colors are kept as color resource
 * ids and resolved through the resources at each switch.
 */
package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldarix.audio.R;

public class ClickTextView extends AppCompatTextView {

    private int mNormalColor = R.color.white;
    private int mPressedColor = R.color.gay_theme;

    public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes a color resource id, not a color value, since it is passed to getResources().getColor
     * on the next press.
     */
    public void setmPressedColor(int mPressedColor) {
        this.mPressedColor = mPressedColor;
    }

    public ClickTextView(Context context) {
        this(context, null);
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * 按下后的处理和离开时候的处理统一处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (isEnabled()) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setFilter();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeFilter();
                    break;
                default:
                    break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view, so UP or CANCEL
        // reaches it and restores the normal color.
        return true;
    }

    private void setFilter() {
        setTextColor(getResources().getColor(mPressedColor));
    }

    private void removeFilter() {
        setTextColor(getResources().getColor(mNormalColor));
    }

    /**
     * Also a resource id; storing it means a later release restores this color instead of the
     * previous normal one.
     */
    public void setTextViewTextColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(getResources().getColor(normalColor));
    }

    public void setTextViewTextSize(float textSize) {
        setTextSize(textSize);
    }
}
