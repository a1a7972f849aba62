/*
 * Hands video recording to the device's camera app through ACTION_VIDEO_CAPTURE, giving it a
 * content URI for a new file in the work folder. When the camera returns a good result, that file
 * is copied into the video library, scanned, and the library is opened. The file path is kept in a
 * field between startCamera and onActivityResult. initData launches the camera straight away, and
 * the record button launches it again.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.android.utils.store.FileUtils;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;

/**
 * Camera video recording screen, opened by JumpUtils.goRecordVideo() once RECORD_AUDIO, CAMERA
 * and storage are granted. The camera (preview, picture and microphone) is the device's camera
 * app, which records into a file of the work folder; the recording is then copied into the video
 * library.
 */
public class RecordVideoActivity extends BaseActivity<EditViewModel> {
    /**
     * onActivityResult ignores any result whose request code is not this one.
     */
    private static final int REQUEST_VIDEO = 300;

    /**
     * Set on each launch and read when the result comes back.
     */
    private String tempVideoPath;

    @Override
    protected int layoutId() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_record).setOnClickListener(v -> startCamera());
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        startCamera();
    }

    private void startCamera() {
        // The name includes the time in millis, so each launch gets a new file.
        File temp = new File(AppFileUtil.getWorkPath() + System.currentTimeMillis() + "_video.mp4");
        tempVideoPath = temp.getPath();
        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // exposes the work folder.
        Uri uri = FileProvider.getUriForFile(this, "com.eldarix.audio.fileprovider", temp);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write to the file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the capture, the user gets a toast and nothing is recorded.
            ToastUtils.showToast(getResString(R.string.record_video_no_camera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns here, and any file the camera left behind stays in
        // the work folder.
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK) {
            return;
        }
        File temp = new File(tempVideoPath);
        // A missing or empty file is treated as no recording, even if the camera reported success.
        if (!temp.exists() || temp.length() == 0) {
            return;
        }
        String savePath = AppFileUtil.getVideoLibPath() + getResString(R.string.menu_record_video) + "_" + TimeUtil.getMomentTimeString() + ".mp4";
        // The temporary file is deleted and the screen closed only when the copy succeeds; on
        // failure both stay as they are.
        if (FileUtils.copyFile(tempVideoPath, savePath)) {
            temp.delete();
            AppFileUtil.mediaScanner(savePath);
            ToastUtils.showToast(getResString(R.string.record_video_saved));
            JumpUtils.goVideoLib();
            finish();
        }
    }
}
