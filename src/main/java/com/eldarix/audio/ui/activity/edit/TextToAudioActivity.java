package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Text to speech: the text typed in ed_huawei_ai is spoken with the chosen speaker, speed and
 * volume. Opened by JumpUtils.goTextToAudio() with no extras.
 */
public class TextToAudioActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_text_to_audio)
    RecyclerView mRecycleView;
    @BindView(R.id.ed_huawei_ai)
    EditText mEdHuaweiAi;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedBar;
    @BindView(R.id.sb_vol_control)
    SeekBar mVolBar;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.tv_vol)
    TextView mVolTv;
    @BindView(R.id.switch_speaker)
    SwitchButton mSpeakerSwitch;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;

    @Override
    protected int layoutId() {
        return R.layout.activity_text_to_audio;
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
