package com.eldarix.audio.ui.activity.edit.video;

import com.eldarix.audio.R;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.ffmpeg.FFmpegSDK;

/**
 * Screen that turns the part of the selected video between the two handles of the range bar into a
 * GIF through FFmpegSDK; save writes it into the image library, and the result dialog opens it.
 * Everything else (range bar, preview, ad gate, dialogs) is CutVideoActivity's.
 */
public class GifVideoActivity extends CutVideoActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_gif_video;
    }

    @Override
    protected int titleRes() {
        return R.string.menu_gif;
    }

    @Override
    protected int editCode() {
        return 20009;
    }

    @Override
    protected String outputPath(String workPath, String fileName) {
        return AppFileUtil.getImgLibPath() + fileName + ".gif";
    }

    @Override
    protected void runFFmpeg(String in, String out, int start, int end) {
        FFmpegSDK.getInstance().videoToGif(in, out, start, end);
    }

    @Override
    protected void openLibrary() {
        JumpUtils.goImgLib();
    }
}
