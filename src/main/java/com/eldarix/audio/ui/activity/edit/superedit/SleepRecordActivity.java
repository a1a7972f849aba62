package com.eldarix.audio.ui.activity.edit.superedit;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Sleep recording screen, opened by JumpUtils.goSleepRecord() and from the notification of
 * SleepRecordService.
 */
public class SleepRecordActivity extends BaseActivity<EditViewModel> {
    @Override
    protected int layoutId() {
        return R.layout.activity_sleep_record;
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
