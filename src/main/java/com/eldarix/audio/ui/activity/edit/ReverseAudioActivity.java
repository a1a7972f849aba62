package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Audio reverse editor, opened by the audio picker (edit type 10013).
 */
public class ReverseAudioActivity extends BaseActivity<EditViewModel> {
    @Override
    protected int layoutId() {
        return R.layout.activity_reverse_audio;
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
}
