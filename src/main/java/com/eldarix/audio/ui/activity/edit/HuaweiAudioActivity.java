package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Huawei audio editing (vocal/accompaniment separation) of one audio file; the file arrives as
 * JSON of a MediaBean in the intent extra "json".
 */
public class HuaweiAudioActivity extends BaseActivity<EditViewModel> {
    String json;

    @Override
    protected int layoutId() {
        return R.layout.activity_huawei_audio;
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
