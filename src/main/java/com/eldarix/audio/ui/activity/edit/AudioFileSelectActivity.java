package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;

/**
 * Audio file picker. "msg" is the title; "editType" names the editor the chosen file goes to.
 * Opened for a result (JumpUtils.goAudioFileSelect(msg, activity, requestCode)) it returns the
 * chosen file as the String extra "path".
 */
public class AudioFileSelectActivity extends BaseActivity<EmptyViewModel> {
    String msg;
    int editType;

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_file_select;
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
