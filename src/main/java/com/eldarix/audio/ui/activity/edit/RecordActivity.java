package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Audio recording screen, opened by JumpUtils.goRecordAudio() once RECORD_AUDIO is granted.
 */
public class RecordActivity extends BaseActivity<EditViewModel> {
    @Override
    protected int layoutId() {
        return R.layout.activity_record;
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
