package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldarix.audio.R;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;

/**
 * Audio speed editor, opened by the audio picker (edit type 10007). "json" is a MediaBean; the
 * speed bar gives 0.5x to 2.0x and the result is saved into the music library. The rest of the
 * screen (player, gate, save and result dialogs) is the reverse screen's.
 */
public class SpeedAudioActivity extends ReverseAudioActivity {

    SeekBar mSpeedSeekbar;
    TextView mSpeedTv;

    private float speed = 1.0f;

    @Override
    protected int layoutId() {
        return R.layout.activity_speed_audio;
    }

    @Override
    protected int titleRes() {
        return R.string.menu_audio_speed;
    }

    @Override
    protected int editType() {
        return 10007;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mSpeedSeekbar = findViewById(R.id.sb_speed_control);
        mSpeedTv = findViewById(R.id.tv_speed);
    }

    @Override
    protected void initData() {
        super.initData();
        mSpeedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 0.5x 到 2.0x
                speed = 0.5f + progress / 100f;
                mSpeedTv.setText(speed + "x");
                isEdit = speed != 1.0f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        isEdit = speed != 1.0f;
    }

    @Override
    protected boolean isModified() {
        if (speed == 1.0f) {
            ToastUtils.showToast(getResString(R.string.file_no_modify));
            return false;
        }
        return true;
    }

    @Override
    protected void runJob(String workPath, String savePath) {
        FFmpegSDK.getInstance().speedAudio(workPath, speed, savePath);
    }
}
