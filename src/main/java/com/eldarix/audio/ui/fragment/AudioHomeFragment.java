/*
 * Shows a home screen whose four buttons ask for storage permissions, plus the microphone for the
 * screen-recording button, and on approval open a file picker or the screen recorder through
 * JumpUtils. The lifecycle hooks it overrides are empty, and its view binding calls onClick.
 */
package com.eldarix.audio.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseFragment;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.JumpUtils;

public class AudioHomeFragment extends BaseFragment<EmptyViewModel> {
    /**
     * Storage pair requested for the three file-picking buttons.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used only for tv_get_app, which starts screen recording and so also needs RECORD_AUDIO.
     */
    String[] permissionsRecord = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void initData() {

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_audio_home;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {

    }


    @OnClick({R.id.tv_get_yuequ, R.id.tv_get_video, R.id.tv_get_app,R.id.tv_get_renshen})
    public void onClick(View v) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // 录屏还需要录音权限
        rxPermissions.request(v.getId() == R.id.tv_get_app?permissionsRecord:permissions)
                .subscribe(granted -> {
                    // RxPermissions emits true only if every requested permission is granted; on
                    // refusal nothing happens and no message is shown.
                    if (granted) {
                        switch (v.getId()) {
                            case R.id.tv_get_yuequ:
                                // The second argument is an edit type code handed to the picker;
                                // 30008 and 10011 are also codes in HomeFragment's grids, so both
                                // screens reach the same edit flows.
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30008);
                                break;
                            case R.id.tv_get_renshen:
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10011);
                                break;
                            case R.id.tv_get_video:
                                JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 10001);
                                break;
                            case R.id.tv_get_app:
                                JumpUtils.goScreenRecord();
                                break;
                        }
                    }
                });
    }


}
