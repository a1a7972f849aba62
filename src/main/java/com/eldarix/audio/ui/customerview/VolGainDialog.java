package com.eldarix.audio.ui.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldarix.audio.R;

/**
 * Dialog for the extra gain of the volume screen: a slider from 0 to MAX_GAIN dB in 1 dB steps.
 * OK hands the value to the listener and closes; cancel closes and the slider goes back to the
 * last value handed on when the dialog opens again.
 */
public class VolGainDialog extends Dialog {
    private static final int MAX_GAIN = 20;

    private OnVolGainListener onVolGainListener;
    private SeekBar mGainSb;
    private TextView mGainTv;
    private int gain = 0;

    public VolGainDialog(Context context, OnVolGainListener onVolGainListener) {
        super(context);
        this.onVolGainListener = onVolGainListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vol_gain);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mGainSb = findViewById(R.id.sb_vol_gain);
        mGainTv = findViewById(R.id.tv_vol_gain_value);
        mGainSb.setMax(MAX_GAIN);
        mGainSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mGainTv.setText("+" + progress + "dB");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.tv_vol_gain_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_vol_gain_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gain = mGainSb.getProgress();
                if (onVolGainListener != null) {
                    onVolGainListener.onVolSet(gain);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        mGainSb.setProgress(gain);
        mGainTv.setText("+" + gain + "dB");
    }

    public interface OnVolGainListener {
        /**
         * @param gain the extra gain in dB
         */
        void onVolSet(float gain);
    }
}
