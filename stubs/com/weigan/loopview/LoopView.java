// Stand-in for LoopView (com.weigan.loopview, not served): a looping wheel picker of text items. The item
// in the middle row is the selected one; dragging turns the wheel and it snaps to the nearest item.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedItem;
    private float downY;
    private float dragOffset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setColor(0xff313131);
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextSize(textSize * 0.85f);
        outerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedItem = 0;
        dragOffset = 0;
        invalidate();
    }

    /** Index into the items of the one in the middle row. */
    public int getSelectedItem() {
        return selectedItem;
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        int shift = Math.round(dragOffset / h);
        float rest = dragOffset - shift * h;
        int middle = wrap(selectedItem - shift);
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            float y = centerY + row * h + rest;
            Paint paint = row == 0 ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(wrap(middle + row)), getWidth() / 2f, baseline, paint);
        }
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, outerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, outerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            // A release moves the wheel straight to the nearest item, with no fling or easing
            // animation. The published LoopView keeps scrolling by inertia after a fast swipe.
            case MotionEvent.ACTION_UP:
                float offset = event.getY() - downY;
                if (Math.abs(offset) < itemHeight() / 4) {
                    // A tap above or below the middle row turns the wheel to the tapped row.
                    offset = -Math.round((downY - getHeight() / 2f) / itemHeight()) * itemHeight();
                }
                // Dragging down brings the items above into the middle.
                selectedItem = wrap(selectedItem - Math.round(offset / itemHeight()));
                dragOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int wrap(int index) {
        int size = items.size();
        return ((index % size) + size) % size;
    }
}
