package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that leaves gestures starting on a VerticalSeekBar to the seek bar, so a slightly
 * slanted drag on a band moves the band instead of scrolling the list. Other gestures scroll as
 * usual.
 */
public class ChildPresenter extends RecyclerView {
    private boolean touchOnSeekBar = false;

    public ChildPresenter(Context context) {
        super(context);
    }

    public ChildPresenter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildPresenter(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            View child = findChildViewUnder(e.getX(), e.getY());
            touchOnSeekBar = child != null && findSeekBarUnder(child, e.getX() - child.getLeft(), e.getY() - child.getTop());
        }
        if (touchOnSeekBar) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * x and y are relative to view.
     */
    private boolean findSeekBarUnder(View view, float x, float y) {
        if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight()) {
            return false;
        }
        if (view instanceof VerticalSeekBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && findSeekBarUnder(child, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
