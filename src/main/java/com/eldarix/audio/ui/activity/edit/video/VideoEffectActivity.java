package com.eldarix.audio.ui.activity.edit.video;

import com.android.utils.store.FileUtils;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.VideoEditInfo;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared part of the screens that run one FFmpegSDK job over the whole selected video
 * (ReverseVideoActivity, VideoSpeedActivity, VideoWatermarkActivity): the progress view seeks the
 * preview, which switches to the result after each run, and save copies the result into the video
 * library. Subclasses give the layout, title, edit code, their tool buttons and the job; the
 * preview, ad gate and dialogs are VideoEditActivity's.
 */
public abstract class VideoEffectActivity extends VideoEditActivity {
    VideoPlayProgressView videoPlayProgressView;
    /**
     * Output of the last run; empty until the first one, so save reports nothing to save.
     */
    private String tempSavePath = "";

    /** A step run on the IO thread after the source is copied; false stops the run. */
    protected interface Prepare {
        boolean run();
    }

    /** Starts the FFmpeg job from the work copy in to the temporary result out. */
    protected interface Job {
        void run(String in, String out);
    }

    @Override
    protected void initProgress() {
        videoPlayProgressView = findViewById(R.id.video_play_progress);
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int moment, int maxProgress) {
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onChangeProgress(int moment, int maxProgress) {
                MediaPlayManager.getInstance().seekTo(moment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
            }

            @Override
            public void onViewUp(int moment, int maxProgress) {
                MediaPlayManager.getInstance().replay();
            }
        });
    }

    @Override
    protected void onMoment(int moment) {
        videoPlayProgressView.setMomentProgress(moment);
    }

    @Override
    protected boolean canSave() {
        return new File(tempSavePath).exists();
    }

    @Override
    protected int nothingToSave() {
        return R.string.video_edit_no;
    }

    /**
     * Runs job over a fresh work copy of the source into a temporary file; when it finishes the
     * preview switches to the result and the strip is rebuilt over previewDurationMs. prepare, if
     * not null, runs first on the IO thread and can stop the run.
     */
    protected void changeVideo(int previewDurationMs, Prepare prepare, Job job) {
        isEdit = true;
        initFFmpeg(() -> {
            // The preview switches to the result; its length, progress and strip come from it.
            MediaPlayManager.getInstance().setPlayAudio(tempSavePath);
            mDurationTv.setText(TimeUtil.getTimeStringSSS(previewDurationMs));
            videoPlayProgressView.setMaxProgress(previewDurationMs);
            videoFrameAdapter.setNewData(new ArrayList<VideoEditInfo>());
            loadFrames(tempSavePath, previewDurationMs);
        });
        AppExecutors.runDbIO(() -> {
            if (!copySource()) {
                runOnUiThread(() -> progressDialog.dismiss());
                return;
            }
            if (prepare != null && !prepare.run()) {
                runOnUiThread(() -> progressDialog.dismiss());
                return;
            }
            tempSavePath = AppFileUtil.getWorkPath() + "temp" + new File(workPath).getName();
            job.run(workPath, tempSavePath);
        });
    }

    @Override
    protected void save(String fileName) {
        File file = new File(tempSavePath);
        if (file.exists()) {
            // The saved file keeps the extension of the working copy.
            savePath = AppFileUtil.getVideoLibPath() + fileName + workPath.substring(workPath.lastIndexOf("."));
            FileUtils.copyFile(tempSavePath, savePath);
            AppFileUtil.mediaScanner(savePath);
            showSaveResultDialog();
        } else {
            ToastUtils.showToast(getResString(R.string.video_edit_no));
        }
    }
}
