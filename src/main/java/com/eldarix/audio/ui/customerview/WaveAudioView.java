package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Waveform of a whole file: the amplitudes are spread over the drawing width (the max width when
 * one is set and narrower than the view), one bar per BAR_STEP pixels showing the loudest sample in
 * its slice, mirrored around the center line and scaled to the loudest sample of the file.
 */
public class WaveAudioView extends View {
    private static final int BAR_STEP = 3;

    protected Paint mWavePaint, mLinePaint;
    private List<Float> data = new ArrayList<>();
    private int maxWidth = 0;

    public WaveAudioView(Context context) {
        super(context);
        initView();
    }

    public WaveAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WaveAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(Color.parseColor("#FFFB778D"));
        mWavePaint.setStrokeWidth(2);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#33000000"));
        mLinePaint.setStrokeWidth(1);
    }

    /**
     * Width in pixels the whole file is drawn across, usually the width of the wave's container.
     */
    public void setWaveViewMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        invalidate();
    }

    public void setData(List<Float> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getDrawWidth();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY, w, centerY, mLinePaint);
        drawWave(canvas, data, w, mWavePaint);
    }

    protected int getDrawWidth() {
        return maxWidth > 0 && maxWidth < getWidth() ? maxWidth : getWidth();
    }

    /**
     * Draws one bar per BAR_STEP pixels. For example 1000 samples over 300 px give 100 bars of 10
     * samples each.
     */
    protected void drawWave(Canvas canvas, List<Float> wave, int w, Paint paint) {
        int size = wave.size();
        if (size == 0 || w <= 0) {
            return;
        }
        float peak = 0;
        for (Float f : wave) {
            peak = Math.max(peak, Math.abs(f == null ? 0 : f));
        }
        if (peak == 0) {
            return;
        }
        float halfH = getHeight() / 2f;
        int bars = Math.max(1, w / BAR_STEP);
        for (int i = 0; i < bars; i++) {
            int from = (int) ((long) i * size / bars);
            int to = Math.max(from + 1, (int) ((long) (i + 1) * size / bars));
            float max = 0;
            for (int j = from; j < to && j < size; j++) {
                Float f = wave.get(j);
                max = Math.max(max, Math.abs(f == null ? 0 : f));
            }
            float barH = max / peak * halfH;
            float x = i * BAR_STEP + BAR_STEP / 2f;
            canvas.drawLine(x, halfH - barH, x, halfH + barH, paint);
        }
    }
}
