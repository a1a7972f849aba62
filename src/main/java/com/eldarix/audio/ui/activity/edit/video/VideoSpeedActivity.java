package com.eldarix.audio.ui.activity.edit.video;

import android.view.View;

import com.eldarix.audio.R;
import com.eldarix.ffmpeg.FFmpegSDK;

/**
 * Screen that plays the selected video slower or faster (picture and sound) through FFmpegSDK,
 * previews the result on a SurfaceView with a thumbnail strip, and copies it into the video library on
 * save. The preview, ad gate and dialogs are VideoEffectActivity's.
 */
public class VideoSpeedActivity extends VideoEffectActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_video_speed;
    }

    @Override
    protected int titleRes() {
        return R.string.menu_speed;
    }

    @Override
    protected int editCode() {
        return 20008;
    }

    @Override
    protected int[] toolIds() {
        return new int[]{R.id.tv_speed_slow, R.id.tv_speed_fast, R.id.tv_speed_double};
    }

    @Override
    protected void onToolClick(View v) {
        switch (v.getId()) {
            case R.id.tv_speed_slow:
                changeVideo(0.5f);
                break;
            case R.id.tv_speed_fast:
                changeVideo(1.5f);
                break;
            case R.id.tv_speed_double:
                changeVideo(2f);
                break;
        }
    }

    private void changeVideo(float speed) {
        changeVideo((int) (srcMediaBean.getDuration() / speed), null,
                (in, out) -> FFmpegSDK.getInstance().videoSpeed(in, out, speed));
    }
}
