package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.customerview.MixAudioProgress;
import com.eldarix.audio.ui.customerview.MixMusicDurationView;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Mixes two or three audio tracks, each with its own volume; the third track row is rl_mix_2.
 */
public class MixAudioActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.mix_view_0)
    MixMusicDurationView mixMusicDurationView0;
    @BindView(R.id.mix_view_1)
    MixMusicDurationView mixMusicDurationView1;
    @BindView(R.id.mix_view_2)
    MixMusicDurationView mixMusicDurationView2;
    @BindView(R.id.tv_audio_name_0)
    MyTextView mAudioName0;
    @BindView(R.id.tv_audio_name_1)
    MyTextView mAudioName1;
    @BindView(R.id.tv_audio_name_2)
    MyTextView mAudioName2;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_mix_vol_0)
    TextView mMixVolTv0;
    @BindView(R.id.sb_mix_vol_0)
    SeekBar mMixVolSb0;
    @BindView(R.id.tv_mix_vol_1)
    TextView mMixVolTv1;
    @BindView(R.id.sb_mix_vol_1)
    SeekBar mMixVolSb1;
    @BindView(R.id.tv_mix_vol_2)
    TextView mMixVolTv2;
    @BindView(R.id.sb_mix_vol_2)
    SeekBar mMixVolSb2;
    @BindView(R.id.rl_mix_2)
    RelativeLayout mMix2Layout;
    @BindView(R.id.mix_progress)
    MixAudioProgress mixAudioProgress;

    @Override
    protected int layoutId() {
        return R.layout.activity_mix_audio;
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

    @OnClick({R.id.iv_back, R.id.ll_save})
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
