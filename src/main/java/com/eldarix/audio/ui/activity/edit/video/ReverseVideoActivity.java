package com.eldarix.audio.ui.activity.edit.video;

import android.view.View;

import com.eldarix.audio.R;
import com.eldarix.ffmpeg.FFmpegSDK;

/**
 * Screen that plays the selected video backwards (picture and sound) through FFmpegSDK, previews the
 * result on a SurfaceView with a thumbnail strip, and copies it into the video library on save.
 * The preview, ad gate and dialogs are VideoEffectActivity's.
 */
public class ReverseVideoActivity extends VideoEffectActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_reverse_video;
    }

    @Override
    protected int titleRes() {
        return R.string.menu_video_reverse;
    }

    @Override
    protected int editCode() {
        return 20015;
    }

    @Override
    protected int[] toolIds() {
        return new int[]{R.id.tv_reverse};
    }

    @Override
    protected void onToolClick(View v) {
        if (v.getId() == R.id.tv_reverse) {
            changeVideo(srcMediaBean.getDuration(), null,
                    (in, out) -> FFmpegSDK.getInstance().reverseVideo(in, out));
        }
    }
}
