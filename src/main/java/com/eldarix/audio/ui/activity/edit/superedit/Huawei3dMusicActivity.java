package com.eldarix.audio.ui.activity.edit.superedit;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * 3D music (Huawei space render) editor, opened by the audio picker (edit type 30008).
 */
public class Huawei3dMusicActivity extends BaseActivity<EditViewModel> {
    @Override
    protected int layoutId() {
        return R.layout.activity_huawei_3d_music;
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
