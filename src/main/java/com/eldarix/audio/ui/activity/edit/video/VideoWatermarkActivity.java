package com.eldarix.audio.ui.activity.edit.video;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;

/**
 * Video watermark editor; the video arrives as JSON of a MediaBean in the intent extra "json".
 */
public class VideoWatermarkActivity extends BaseActivity<EditViewModel> {
    String json;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_watermark;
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
