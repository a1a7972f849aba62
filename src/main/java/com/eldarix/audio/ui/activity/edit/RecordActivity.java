/*
 * Records the microphone into a timestamped mp3 in the work folder through VadMp3Recorder, shows
 * the elapsed time while recording, and on save copies the take into the music library under a
 * name the user picks. One button switches between startRecord and stopRecord according to
 * isRecording. tempRecordPath holds the latest take, and a newer take deletes it, as does
 * onDestroy. onSave first stops any running take, then shows either the VIP dialog or the name
 * dialog, whose save button calls save and then offers a jump to the audio library.
 */
package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.audio.record.VadMp3Recorder;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;

/**
 * Audio recording screen, opened by JumpUtils.goRecordAudio() once RECORD_AUDIO is granted. The
 * microphone is recorded to an mp3 in the work folder; save copies it into the music library.
 * Recording is the one edit that checkEditType leaves free (10015).
 */
public class RecordActivity extends BaseActivity<EditViewModel> {

    TextView mRecordTimeTv;
    TextView mRecordTv;

    private VadMp3Recorder recorder;
    /**
     * Picks what the record button does; true from a successful startRecord until the next
     * stopRecord.
     */
    private boolean isRecording = false;
    /**
     * Wall-clock start of the current take; after 65,000 ms timeTask passes 65000 to
     * TimeUtil.getTimeString.
     */
    private long recordStart;
    /**
     * Path of the latest successful take; null before the first, and kept after stopRecord so save
     * can copy it.
     */
    private String tempRecordPath;
    private String savePath;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms on the main looper until stopRecord removes it, so the label
     * updates about twice a second.
     */
    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            mRecordTimeTv.setText(TimeUtil.getTimeString(System.currentTimeMillis() - recordStart));
            timeHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecordTimeTv = findViewById(R.id.tv_record_time);
        mRecordTv = findViewById(R.id.tv_record);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.ll_save).setOnClickListener(v -> onSave());
        mRecordTv.setOnClickListener(v -> {
            if (isRecording) {
                stopRecord();
            } else {
                startRecord();
            }
        });
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        recorder = new VadMp3Recorder(this, new Handler(Looper.getMainLooper()));
    }

    private void startRecord() {
        // 录在工作目录，保存时再放进音频库
        new File(AppFileUtil.getWorkPath()).mkdirs();
        String path = AppFileUtil.getWorkPath() + "record" + System.currentTimeMillis() + ".mp3";
        // If the recorder throws, the method returns before any state changes, so the previous
        // take, its path and the button label stay as they were.
        try {
            recorder.startRecord(path, "mp3", false);
        } catch (Exception e) {
            LogUtils.e("录音失败：" + e);
            ToastUtils.showToast(getResString(R.string.lose_record));
            return;
        }
        // The old take is deleted only after the new one has started, so a failed start never
        // loses it.
        if (tempRecordPath != null) {
            FileUtils.delete(tempRecordPath);
        }
        tempRecordPath = path;
        isRecording = true;
        isEdit = true;
        recordStart = System.currentTimeMillis();
        mRecordTv.setText("停止录音");
        // The first tick runs at once; timeTask then schedules the later ones itself.
        timeHandler.post(timeTask);
    }

    private void stopRecord() {
        // The timer is removed first so no tick updates the label after recording ends; an
        // interrupted stop is only logged, and the state is reset anyway.
        timeHandler.removeCallbacks(timeTask);
        try {
            recorder.stopRecord();
        } catch (InterruptedException e) {
            LogUtils.e("停止录音：" + e);
        }
        isRecording = false;
        mRecordTv.setText("开始录音");
    }

    private void onSave() {
        // The running take is ended before its file is checked and copied.
        if (isRecording) {
            stopRecord();
        }
        // With no take yet, or with its file gone, only a toast is shown.
        if (TextUtils.isEmpty(tempRecordPath) || !new File(tempRecordPath).exists()) {
            ToastUtils.showToast(getResString(R.string.select_file_null));
            return;
        }
        // 录音是免费功能：checkEditType(10015) == TYPE_FREE
        if (viewModel.checkEditType(10015) != EditViewModel.TYPE_FREE && !APPConfig.isVip()) {
            showVipDialog(getResString(R.string.audio_record) + getResString(R.string.vip_should));
        } else {
            showSaveDialog(viewModel.getDefName(this, R.string.audio_record, ""));
        }
    }

    private void showSaveDialog(String hintName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, rootView) -> {
            EditText mNameEd = rootView.findViewById(R.id.ed_file_name);
            mNameEd.setHint(hintName);
            dialog.setCanCancel(false);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> mSaveDialog.doDismiss());
            rootView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                String name = mNameEd.getText().toString();
                // An empty field falls back to the hint name; cancel leaves the take in place so
                // saving can be retried.
                save(!TextUtils.isEmpty(name) ? name : hintName);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void save(String fileName) {
        // Spaces are stripped, so the name "my take" is saved as mytake.mp3 in the music library.
        savePath = AppFileUtil.getMusicLibPath() + fileName.replace(" ", "") + ".mp3";
        FileUtils.copyFile(new File(tempRecordPath), new File(savePath));
        AppFileUtil.mediaScanner(savePath);
        // isEdit goes back to false only here, after the copy.
        isEdit = false;
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                //跳转去音频库
                JumpUtils.goAudioLib();
            });
        });
    }

    @Override
    protected void onDestroy() {
        // The take is deleted on exit even after a save, because save copies it rather than moving
        // it.
        super.onDestroy();
        if (isRecording) {
            stopRecord();
        }
        if (tempRecordPath != null) {
            FileUtils.delete(tempRecordPath);
        }
    }
}
