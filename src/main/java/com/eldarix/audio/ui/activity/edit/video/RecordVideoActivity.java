package com.eldarix.audio.ui.activity.edit.video;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Camera video recording screen, opened by JumpUtils.goRecordVideo() once RECORD_AUDIO, CAMERA
 * and storage are granted.
 */
public class RecordVideoActivity extends BaseActivity<EditViewModel> {
    @Override
    protected int layoutId() {
        return R.layout.activity_record_video;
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
