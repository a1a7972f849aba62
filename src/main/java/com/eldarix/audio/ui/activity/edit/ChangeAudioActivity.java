package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Voice changer for one audio file; the file arrives as JSON of a MediaBean in the intent extra
 * "json".
 */
public class ChangeAudioActivity extends BaseActivity<EditViewModel> {
    String json;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.sb_tone_control)
    SeekBar mToneSb;
    @BindView(R.id.tv_tone)
    TextView mToneTv;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.rv_change_voice)
    RecyclerView mRecycleView;
    @BindView(R.id.ll_speed)
    LinearLayout mSpeedLayout;
    @BindView(R.id.ll_tone)
    LinearLayout mToneLayout;
    @BindView(R.id.switch_change)
    SwitchButton mChangeSwitch;

    @Override
    protected int layoutId() {
        return R.layout.activity_change_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.ll_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
