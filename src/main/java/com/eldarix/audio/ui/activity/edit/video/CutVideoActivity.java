package com.eldarix.audio.ui.activity.edit.video;

import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.ffmpeg.FFmpegSDK;

/**
 * Screen that keeps the part of the selected video between the two handles of the range bar over
 * its thumbnail strip; save cuts that part through FFmpegSDK straight into the video library.
 * The preview, ad gate and dialogs are VideoEditActivity's.
 */
public class CutVideoActivity extends VideoEditActivity {
    CutAudioProgress cutVideoProgress;

    @Override
    protected int layoutId() {
        return R.layout.activity_cut_video;
    }

    @Override
    protected int titleRes() {
        return R.string.menu_cut;
    }

    @Override
    protected int editCode() {
        return 20007;
    }

    /** Where the result of the work copy at workPath goes when saved as fileName. */
    protected String outputPath(String workPath, String fileName) {
        return AppFileUtil.getVideoLibPath() + fileName + workPath.substring(workPath.lastIndexOf("."));
    }

    /** Starts the FFmpeg job over the range start..end (ms) of in, writing out. */
    protected void runFFmpeg(String in, String out, int start, int end) {
        FFmpegSDK.getInstance().cutVideo(in, out, start, end);
    }

    @Override
    protected void initProgress() {
        cutVideoProgress = findViewById(R.id.cut_video_progress);
        cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());
        cutVideoProgress.setOnCutAudioProgressEventListener(new CutAudioProgress.OnCutAudioProgressEventListener() {
            @Override
            public void onChangeProgress(int startProgress, int endProgress, int activeSide) {
                // Either handle moves the preview to the start of the range, which the duration
                // label then measures.
                MediaPlayManager.getInstance().seekTo(startProgress);
                cutVideoProgress.setMomentProgress(startProgress);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(startProgress));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(endProgress - startProgress));
            }

            @Override
            public void onPausePlay() {
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onSizeChanged() {

            }
        });
    }

    @Override
    protected void onMoment(int moment) {
        cutVideoProgress.setMomentProgress(moment);
        // The preview keeps to the range: at its end it goes back to its start and pauses.
        if (moment >= cutVideoProgress.getEndProgress()) {
            MediaPlayManager.getInstance().pause();
            MediaPlayManager.getInstance().seekTo(cutVideoProgress.getStartProgress());
        }
    }

    @Override
    protected boolean canSave() {
        return cutVideoProgress.getEndProgress() > cutVideoProgress.getStartProgress();
    }

    @Override
    protected int nothingToSave() {
        return R.string.video_range_no;
    }

    @Override
    protected void save(String fileName) {
        isEdit = true;
        int start = cutVideoProgress.getStartProgress();
        int end = cutVideoProgress.getEndProgress();
        initFFmpeg(() -> {
            AppFileUtil.mediaScanner(savePath);
            showSaveResultDialog();
        });
        AppExecutors.runDbIO(() -> {
            if (!copySource()) {
                runOnUiThread(() -> progressDialog.dismiss());
                return;
            }
            savePath = outputPath(workPath, fileName);
            runFFmpeg(workPath, savePath, start, end);
        });
    }
}
