/*
 * Screen that gets an audio track, lets the user trim it and saves it to the music library. With
 * type 0 it converts the chosen video to a temporary MP3 through FFmpegSDK, and the handler loads
 * the waveform and starts playback once the conversion finishes. Any other type plays the given
 * audio file directly. The shared MediaPlayManager singleton, the CutAudioProgress bar, the seek
 * bar and the two fine-tune views all read and write one selection: a start, an end, a maximum and
 * a current moment. save then either copies the untouched file or crops the selected range through
 * AudioEditor, and afterwards opens a result dialog.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.editor.AudioEditor;
import com.eldarix.audio.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.CloseVideoSelectEvent;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.customerview.SmartValuesView;
import com.eldarix.audio.ui.customerview.WaveAudioView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 提取视频音频
 */
public class VideoGetAudioActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.waveView)
    WaveAudioView mWaveView;

    /**
     * Holds the shared selection state (start, end, max, moment), which player callbacks, handle
     * drags, the seek bar and the fine-tune views all update.
     */
    @BindView(R.id.cut_video_get_audio)
    CutAudioProgress cutAudioProgress;

    @BindView(R.id.cb_control)
    CheckBox playCheck;

    /**
     * Works relative to the selection: its max is end minus start and its progress is moment minus
     * start.
     */
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;

    @BindView(R.id.start_values)
    SmartValuesView mStartValues;

    @BindView(R.id.end_values)
    SmartValuesView mEndValues;

    @BindView(R.id.ll_cut)
    LinearLayout mCutLayout;

    /**
     * Filled from the "path" Intent extra by the generated injector; it names a video when type is
     * 0 and an audio file otherwise.
     */
    String path;

    /**
     * 0 selects video extraction in initData; any other value treats path as ready audio.
     */
    int type;

    //临时目录
    private String tempSrcPath;
    /**
     * Output of the video conversion in the work directory; when type is not 0 it is replaced by
     * path, and save always reads from it.
     */
    private String tempMp3Path = AppFileUtil.getWorkPath() + "temp.mp3";


    @BindView(R.id.ed_file_name)
    EditText mFileNameEd;

    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;

    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;

    @BindView(R.id.rl_wave)
    RelativeLayout mWaveLayout;

    private ProgressDialog progressDialog;

    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;

    /**
     * Remembers whether audio was playing when a seek-bar drag began, so playback resumes only in
     * that case.
     */
    private boolean lastIsPlay = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // isEdit is set here and is not read by the code in this file.
        mTitleTv.setText("提取音频");
        isEdit = true;

        mCutLayout.setVisibility(View.GONE);
        //默认名称
        String name = "音频提取_" + System.currentTimeMillis() % 100;
        try {
            // Takes the file name without its extension, e.g. "/sdcard/v/clip.mp4" gives "clip". A
            // null path, or a path with no dot, throws and is caught, so the fallback name stays.
            name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFileNameEd.setText(name);

        mFileNameEd.setFocusableInTouchMode(true);//设置可以获取焦点
        mFileNameEd.requestFocus();//请求焦点
        mFileNameEd.selectAll();//全选文字

        // The player is a shared singleton, so it is released and given this screen's callback
        // interface before any audio is loaded.
        MediaPlayManager.getInstance().release();
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playStart(int momentTime, int durationTime) {
                //开始播放时获取音频时长
                cutAudioProgress.setMaxProgress(durationTime);
                cutAudioProgress.setMomentProgress(momentTime);
                mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                playCheck.setChecked(true);
            }

            @Override
            public void playing(int momentTime, int durationTime) {
                //播放过程中
                cutAudioProgress.setMomentProgress(momentTime);
                // Times are shown relative to the selection start, e.g. start 2000 and moment 5000
                // display 3000.
                mMomentTv.setText(TimeUtil.getTimeStringSSS(momentTime - cutAudioProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                mPlaySeekbar.setProgress(momentTime - cutAudioProgress.getStartProgress());
                // On reaching the selection end, playback pauses and rewinds to the start, so only
                // the selected range is heard.
                if (momentTime >= (cutAudioProgress.getEndProgress())) {
                    //播放到结束这，暂停并跳转到开始的位置
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                }
            }

            @Override
            public void playerReady() {

            }

            @Override
            public void playEnd(int momentTime, int durationTime) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int momentTime, int durationTime) {
                // Keeps a restart inside the selection: seek forward when before the start, stop
                // when past the end.
                if (momentTime < cutAudioProgress.getStartProgress()) {
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                } else if (momentTime > cutAudioProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().stop();
                }

            }

            @Override
            public void playPause(int momentTime, int durationTime) {
                playCheck.setChecked(false);
            }
        });

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so checked means the
                // user asked to play.
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            }
        });

        cutAudioProgress.setOnCutAudioProgressEventListener(new CutAudioProgress.OnCutAudioProgressEventListener() {
            @Override
            public void onPausePlay() {

            }

            @Override
            public void onChangeProgress(int startProgress, int endProgress, int activeSide) {
                // activeSide 0 is the left (start) handle, where startProgress is the new position used
                // directly; otherwise the right handle.
                if (activeSide == 0) {
                    cutAudioProgress.setMomentProgress(startProgress);
                    MediaPlayManager.getInstance().seekTo(startProgress);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                } else {
                    //右侧拉动
                    int newTime = Math.max(endProgress - 3000, startProgress);
                    cutAudioProgress.setMomentProgress(newTime);

                    MediaPlayManager.getInstance().seekTo(newTime);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                    // Moment and seek bar are shown as offsets from the start, so 7000 with start
                    // 0 shows 7000.
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(newTime - startProgress));
                    mPlaySeekbar.setProgress(newTime - startProgress);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                }
            }

            @Override
            public void onSizeChanged() {
                // Gives the waveform container the same side margins as the cut bar's handle
                // offset, so the drawn wave lines up with the bar's track.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWaveLayout.getLayoutParams();
                params.leftMargin = cutAudioProgress.getOffsetWave();
                LogUtils.d("cutAudioProgress.getOffsetWave()=" + cutAudioProgress.getOffsetWave());
                params.rightMargin = cutAudioProgress.getOffsetWave();
                mWaveLayout.setLayoutParams(params);
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and programmatic setProgress calls, mapping the
                // relative progress back to an absolute moment of start plus progress.
                cutAudioProgress.setMomentProgress(cutAudioProgress.getStartProgress() + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records the play state before pausing; onStopTrackingTouch uses it to decide
                // whether to resume.
                lastIsPlay = MediaPlayManager.getInstance().getMediaPlayer().isPlaying();
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, to the absolute position start plus progress.
                MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress() + seekBar.getProgress());
                if (lastIsPlay) {
                    MediaPlayManager.getInstance().replay();
                    playCheck.setChecked(true);
                } else {
                    playCheck.setChecked(false);
                }
            }
        });

        //设置起始微调事件监听
        mStartValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int value) {
                int progress = cutAudioProgress.getStartProgress() + value;
                // Clamps the new start to the current end, e.g. start 9500 plus 1000 with end
                // 10000 gives 10000.
                progress = progress > cutAudioProgress.getEndProgress() ? cutAudioProgress.getEndProgress() : progress;
                cutAudioProgress.setStartProgress(progress);
            }

            @Override
            public void sub(int value) {
                int progress = cutAudioProgress.getStartProgress() - value;
                // The start cannot go below 0.
                progress = progress < 0 ? 0 : progress;
                cutAudioProgress.setStartProgress(progress);
            }
        });
        //设置结束微调事件监听
        mEndValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int value) {
                int progress = cutAudioProgress.getEndProgress() + value;
                // The end cannot pass the maximum set from the audio duration.
                progress = progress > cutAudioProgress.getMaxProgress() ? cutAudioProgress.getMaxProgress() : progress;
                cutAudioProgress.setEndProgress(progress);
            }

            @Override
            public void sub(int value) {
                int progress = cutAudioProgress.getEndProgress() - value;
                // The end cannot move before the start, so the selection never inverts.
                progress = progress < cutAudioProgress.getStartProgress() ? cutAudioProgress.getStartProgress() : progress;
                cutAudioProgress.setEndProgress(progress);
            }
        });

    }

    @Override
    protected void initData() {
        // Created here because both the FFmpeg handler and save show progress through it.
        progressDialog = new ProgressDialog(this);
        if (type == 0) {
            //删除文件夹内容
            FileUtils.deleteDir(AppFileUtil.getWorkPath());
            progressDialog.setMsg("音频提取中");
            // Routes conversion messages to the handler field, which drives the dialog and loads
            // the result.
            FFmpegSDK.getInstance().init(handler);
            // With no path there is nothing to extract, so the screen closes.
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast("您选择的文件路径为空");
                finish();
                return;
            }
            File sourceFile = new File(path);
            if (sourceFile.exists()) {
                // The copy keeps the source's file name inside the work directory; the conversion
                // below reads from the original path.
                tempSrcPath = AppFileUtil.getWorkPath() + sourceFile.getName();
                // 将文件复制到剪切目录
                FileUtils.copyFile(sourceFile, new File(tempSrcPath));
                FFmpegSDK.getInstance().videoToMp3(path, tempMp3Path);

            } else {
                // A missing file only shows a toast; the screen stays open with no audio loaded.
                ToastUtils.showToast("您选择的文件不存在");
            }
        } else {
            // Ready audio needs no conversion: it is used in place, so save copies or crops from
            // the original file.
            tempMp3Path = path;
            viewModel.initWaveData(tempMp3Path);
            MediaPlayManager.getInstance().playAudio(tempMp3Path);
        }

    }

    @Override
    protected void initViewModel() {
        // A true value triggers a save and sets isShowAd; false values are ignored.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    save();
                    isShowAd = true;
                }
            }
        });
        viewModel.waveLiveData.observe(this, new Observer<List<Float>>() {
            @Override
            public void onChanged(List<Float> floats) {
                // Posted to the layout so its width is read after the view has been laid out, then
                // used as the waveform's maximum width.
                mWaveLayout.post(() -> {
                    LogUtils.d("width=" + mWaveLayout.getHeight());
                    LogUtils.d("floats=" + floats.size());
                    mWaveView.setWaveViewMaxWidth(mWaveLayout.getWidth());
                    mWaveView.setData(floats);
                });
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Playback is paused before saving; save also pauses on its own, so the ad path
                // gets the same effect.
                MediaPlayManager.getInstance().pause();
                //保存
                save();
                break;
            default:
                break;
        }
    }


    /**
     * Dialog offering an ad or a paid upgrade. A build that is not the toll version hides the pay
     * button. In the toll version, the ad button is hidden when the stored "isAdOpen" flag is
     * false; the flag defaults to true.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                dialog.setCanCancel(true);
                TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
                TextView tv_msg = (TextView) rootView.findViewById(R.id.tv_msg);
                TextView tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);
                TextView tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
                tv_title.setText(getResString(R.string.title));
                tv_msg.setText(getResString(R.string.vip_msg_edit));
                tv_ok.setText(getResString(R.string.vip_msg_edit_ad));
                tv_cancel.setText(getResString(R.string.vip_msg_edit_pay));

                if (!APPConfig.isToll()) {
                    //非收费版，隐藏付费入口
                    tv_cancel.setVisibility(View.GONE);
                } else {
                    Boolean isAdOpen = (Boolean) SPUtils.getParam("isAdOpen", true);
                    if (!isAdOpen) {
                        //隐藏广告
                        tv_ok.setVisibility(View.GONE);
                    }
                }

                rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                    // Asks the view model to show an ad; the dialog is dismissed right after.
                    viewModel.showAd(VideoGetAudioActivity.this);
                    mAdDialog.doDismiss();
                });
                rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    if (App.isHuaweiDevice) {
                        JumpUtils.goHuaweiPay();
                    } else {
                        JumpUtils.goPay();
                    }
                    mAdDialog.doDismiss();
                });
            }
        });
    }


    /**
     * Saves to the music library under the name typed in the field plus ".mp3". An existing file
     * with the same name is overwritten or rejected, depending on FileUtils and AudioEditor.
     */
    private void save() {
        MediaPlayManager.getInstance().pause();
        // The selection counts as untrimmed only when start is 0 and end equals the maximum; then
        // a plain copy replaces cropping.
        if (cutAudioProgress.getStartProgress() == 0
                && cutAudioProgress.getEndProgress() == cutAudioProgress.getMaxProgress()) {
            //没裁剪只复制到音频库；已在音频库中的同名文件不复制到自身
            String savePath = AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3";
            // File.equals compares abstract paths, so ready audio already at the target path is
            // not copied onto itself. If copyFile returns false, nothing further happens: no scan
            // and no dialog.
            if (new File(tempMp3Path).equals(new File(savePath)) || FileUtils.copyFile(tempMp3Path, savePath)) {
                AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3");
                showSaveDialog();
            }
        } else {
            // Crops the range from start to end into the library path; each listener callback
            // below hops to the UI thread with runOnUiThread before touching the dialog.
            AudioEditor.getInstance().cropAudio(tempMp3Path,
                    cutAudioProgress.getStartProgress(),
                    cutAudioProgress.getEndProgress(),
                    false,
                    false,
                    AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3",
                    new AudioEditorProgressListener() {
                        @Override
                        public void onStart(int mCurrentTaskId) {
                            runOnUiThread(() -> {
                                progressDialog.setMsg(getString(R.string.editing));
                                progressDialog.setProgress(0);
                                progressDialog.show();
                            });
                        }

                        @Override
                        public void onFrameData(int mCurrentTaskId, int numOfSamplesRead, byte[] data) {

                        }

                        @Override
                        public void onProgress(int mCurrentTaskId, int current, int total) {
                            runOnUiThread(() -> {
                                // The maximum is reset on every update from the reported total, so
                                // the bar follows the editor's own units.
                                progressDialog.setMaxProgress(total);
                                progressDialog.setProgress(current);
                            });
                        }

                        @Override
                        public void onCancel(int mCurrentTaskId) {

                        }

                        @Override
                        public void onComplete(int mCurrentTaskId) {

                            runOnUiThread(() -> {
                                progressDialog.setMsg("保存成功");
                                progressDialog.dismiss();
                                // The scanned path is rebuilt from the name field, so it matches
                                // the output path only if the field is unchanged during the crop.
                                AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3");
                                showSaveDialog();
                            });

                        }

                        @Override
                        public void onError(int code, String msg) {

                            runOnUiThread(() -> {
                                ToastUtils.showToast(getResString(R.string.save_error));
                                progressDialog.setMsg(msg);
                                progressDialog.dismiss();
                            });

                        }
                    });
        }
    }

    private void showSaveDialog() {
        // Posts CloseVideoSelectEvent before the dialog shows, so any subscribers can close
        // themselves.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_audio_save_result, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                TextView mOk = rootView.findViewById(R.id.tv_ok);
                TextView mSetRingTv = rootView.findViewById(R.id.tv_set_ring);
                // The dialog cannot be cancelled; both buttons finish this screen and then
                // navigate.
                dialog.setCanCancel(false);
                rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                    mSaveResultDialog.doDismiss();
                    finish();
                    JumpUtils.goAudioLib();
                });
                mSetRingTv.setOnClickListener(v -> {
                    mSaveResultDialog.doDismiss();
                    // Rebuilds the saved path from the name field, the same way save did.
                    String path = AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3";
                    finish();
                    JumpUtils.goRanging(path);
                });
            }
        });
    }

    /**
     * 设置铃声
     *
     * @param filePath 音频文件路径
     */
    private void setRangRing(String filePath) {
        // Sets the system default ringtone to the file's URI; Android requires the WRITE_SETTINGS
        // permission for this call.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(new File(filePath)));
    }

    /**
     * 请求系统写入权限
     */
    private void requestWriteSettings() {
        // Opens the system screen where the user grants this package permission to modify system
        // settings; 122 is matched in onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + AppInfoUtils.getAppPackage()));
        startActivityForResult(intent, 122);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 122) {
            // Checks the permission again after returning; a toast appears only when it was
            // granted, and a denial stays silent.
            if (Settings.System.canWrite(this)) {
                ToastUtils.showToast("已授权");
            }
        }
    }


    /**
     * Built without an explicit Looper during activity construction, so messages are handled on
     * the thread that created the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FFmpegHandler.MSG_BEGIN: // 开始
                    LogUtils.d("MSG_BEGIN");
                    // On start, the bar is set to 20 of 100 before real progress arrives.
                    progressDialog.setMaxProgress(100);
                    progressDialog.setProgress(20);
                    progressDialog.show();
                    break;
                case FFmpegHandler.MSG_PROGRESS: // 进度
                    // arg1 carries the current value and arg2 the total, used directly as the
                    // dialog's progress and maximum.
                    int cur = msg.arg1;
                    int tot = msg.arg2;
                    LogUtils.d("MSG_PROGRESS," + cur + "/" + tot);
                    progressDialog.setMaxProgress(tot);
                    progressDialog.setProgress(cur);
                    break;
                case FFmpegHandler.MSG_FINISH: // 完成
                    LogUtils.d("MSG_FINISH");

                    progressDialog.setMsg("提取完成");
                    progressDialog.setProgressOk();
                    // Only now does the extracted MP3 exist, so the waveform load and playback
                    // wait for this message.
                    viewModel.initWaveData(tempMp3Path);
                    MediaPlayManager.getInstance().playAudio(tempMp3Path);
                    break;
                case FFmpegHandler.MSG_CONTINUE: // 继续
                    LogUtils.d("MSG_CONTINUE");
                    break;
            }
            // Returning false leaves the message unconsumed, so Handler.handleMessage still runs
            // after this callback.
            return false;
        }
    });

    /**
     * Set to true when an ad result triggers a save.
     */
    private boolean isShowAd = false;


    @Override
    protected void onDestroy() {
        // The shared player is paused so audio does not keep playing after this screen is gone.
        MediaPlayManager.getInstance().pause();
        super.onDestroy();
        // Open dialogs are dismissed so no dialog window stays attached to the destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_video_get_audio;
    }
}
