/*
 * Extends the base waveform view with a second wave. setSoundFile hands the source samples to the
 * parent's setData, while setNoiseData keeps its own copy. onDraw lets the parent draw the center
 * line and the first wave, then draws the second wave with the same drawWave and draw width. Both
 * waves therefore share bar positions, and each is scaled to its own peak.
 */
package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Waveform for the noise screen: the source waveform (setSoundFile) and, drawn over it in another
 * color, the waveform after noise reduction (setNoiseData). Each is scaled to its own loudest
 * sample.
 */
public class WaveAudioNoiseView extends WaveAudioView {

    private Paint mNoisePaint;
    private List<Float> noiseData = new ArrayList<>();

    public WaveAudioNoiseView(Context context) {
        super(context);
        initNoisePaint();
    }

    public WaveAudioNoiseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initNoisePaint();
    }

    public WaveAudioNoiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNoisePaint();
    }

    private void initNoisePaint() {
        mNoisePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNoisePaint.setColor(Color.parseColor("#FF4FC3F7"));
        mNoisePaint.setStrokeWidth(2);
    }

    public void setSoundFile(List<Float> soundData) {
        setData(soundData);
    }

    public void setNoiseData(List<Float> noiseData) {
        // A null list becomes an empty one, which drawWave skips; other lists are copied, so later
        // changes by the caller do not reach the view.
        this.noiseData = noiseData == null ? new ArrayList<>() : new ArrayList<>(noiseData);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it lies on top of the source wave.
        drawWave(canvas, noiseData, getDrawWidth(), mNoisePaint);
    }
}
