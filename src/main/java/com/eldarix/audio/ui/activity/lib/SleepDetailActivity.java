package com.eldarix.audio.ui.activity.lib;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.LibViewModel;

/**
 * Detail of one sleep recording; "path" is the folder of the session (…/sleep/<millis>/).
 */
public class SleepDetailActivity extends BaseActivity<LibViewModel> {
    String path;

    @Override
    protected int layoutId() {
        return R.layout.activity_sleep_detail;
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
