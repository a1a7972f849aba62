/*
 * Lets the user pick an audio file, preview it with noise reduction applied live, and save a
 * denoised copy. Picking a file copies it into the cache directory; a WAV copy is first encoded to
 * MP3 through FFmpegSDK. doInitAudioData then loads the original waveform, pre-renders a denoised
 * file to tempNoise3Path, and hands the copy to the shared PlayerUtilNew player. During playback,
 * onDataRead runs each buffer through AudioEditManager.getDenoiseBytes at the slider's current
 * mNoiseLevel, and a press-and-hold label switches back to the raw sound. Saving passes VIP,
 * paywall and ad checks, asks for a name, then either renders at the chosen level or copies the
 * pre-rendered file.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.audio.AudioEditManager;
import com.eldarix.audio.audio.player.PlayerListener;
import com.eldarix.audio.audio.player.PlayerUtilNew;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.EditBaseActivity;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.customerview.WaveAudioNoiseView;
import com.eldarix.audio.ui.viewmodel.AudioEditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;

import java.io.File;
import java.util.List;

public class NoiseAudioActivity extends EditBaseActivity<AudioEditViewModel> {
    @BindView(R.id.wave)
    WaveAudioNoiseView waveView;
    @BindView(R.id.wave_noise)
    WaveAudioNoiseView waveNoiseView;
    @BindView(R.id.sb_noise_player)
    SeekBar mNoisePlayBar;

    @BindView(R.id.sb_player)
    SeekBar mPlayBar;

    @BindView(R.id.sb_play_control)
    SeekBar mPlayControl;

    @BindView(R.id.cb_control)
    CheckBox mPlayCheckBox;

    @BindView(R.id.sb_noise)
    SeekBar mNoiseBar;

    @BindView(R.id.ll_audio_noise_select_file)
    LinearLayout mSelectFileLayout;

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.ll_save)
    LinearLayout mSaveLayout;

    @BindView(R.id.tv_hide_noise)
    TextView mHideNoiseTv;

    /**
     * True only while the finger is down on mHideNoiseTv; onDataRead reads it on every buffer, so
     * the raw or denoised sound switches at once.
     */
    boolean isShowNoise = false;

    private String tempSrcPath;
    /**
     * Built once when the instance is created, so the millisecond timestamp gives each activity
     * its own pre-render target; save reuses the same path.
     */
    private String tempNoise3Path = AppFileUtil.getPhonePath() + System.currentTimeMillis() + ".mp3";

    private File srcFile;
    /**
     * Level passed to the live and saved denoise; the slider handler sets it to progress / 25.
     */
    private int mNoiseLevel = 2;

    private ProgressDialog progressDialog;
    private android.app.ProgressDialog saveProgressDialog;

    private String savePath = "";

    /**
     * Set once an ad has been reported as shown through adLiveData, after which later saves skip
     * the ad dialog.
     */
    private boolean isShowAd = false;

    private CustomDialog mSaveDialog;
    CustomDialog mBackDialog;
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;

    /**
     * Set whenever a file is picked through onActivityResult; from then on, back asks for
     * confirmation.
     */
    boolean isEdit = false;


    @Override
    protected int layoutId() {
        return R.layout.activity_audio_noise;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getString(R.string.menu_nosie));
    }

    @Override
    protected void initData() {
        // Non-VIP users get a full-screen ad on entry, before the player is set up.
        if (!APPConfig.isVip()) {
            AdController.getInstance().showFullAd(this, "952228388");
        }
        progressDialog = new ProgressDialog(this);
        // The player is a singleton, so it is initialised here before this screen's listener
        // replaces any earlier one; onDestroy stops and releases it.
        PlayerUtilNew.getInstance().init();

        PlayerUtilNew.getInstance().setPlayerListener(new PlayerListener() {
            @Override
            public void onStatusChanged(State status) {

            }

            @Override
            public void onStartPlay() {

            }

            @Override
            public void onPausePlay() {

            }

            @Override
            public void onPositionChanged(int position, int duration) {

            }

            @Override
            public void onSeekComplete(int position) {

            }

            @Override
            public void onPlayComplete() {
                // Clearing the checkbox with setChecked does not fire its click listener, so the
                // UI resets without another start or pause call; seeking to 0 lets the next play
                // start from the top.
                mPlayCheckBox.setChecked(false);
                mPlayControl.setProgress(0);
                mNoisePlayBar.setProgress(0);
                PlayerUtilNew.getInstance().seekTo(0);
            }

            @Override
            public void onPlayError(String msg) {

            }

            @Override
            public void onProgressChanged(int progress, int duration) {
                // All three bars get the same max and progress, so whichever of mPlayBar and
                // mNoisePlayBar is visible stays in step with the control bar.
                mPlayBar.setMax(duration);
                mPlayBar.setProgress(progress);

                mNoisePlayBar.setMax(duration);
                mNoisePlayBar.setProgress(progress);

                mPlayControl.setMax(duration);
                mPlayControl.setProgress(progress);
            }

            @Override
            public void onPlayerPrepared() {

            }

            @Override
            public byte[] onDataRead(byte[] data) {
                // Called for each decoded buffer before output; the returned array is what is
                // heard, so denoising here follows slider changes without re-rendering the file.
                byte[] audioByte = data;
                //播放降噪后的音频
                if (!isShowNoise) {
                    audioByte = AudioEditManager.getInstance().getDenoiseBytes(data, mNoiseLevel);
                }
                LogUtils.d("mNoiseLevel=" + mNoiseLevel);
                return audioByte;
            }

        });

        mNoiseBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division buckets the slider into levels, e.g. progress 60 gives 60 / 25
                // = 2 and 75 gives 3; that level takes effect on the next buffer read and on save.
                int level = seekBar.getProgress() / 25;
                if (level != mNoiseLevel) {
                    mNoiseLevel = level;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPlayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state has already toggled when onClick runs, so checked means the
                // user just asked to play.
                if (mPlayCheckBox.isChecked()) {
                    PlayerUtilNew.getInstance().start();
                } else {
                    PlayerUtilNew.getInstance().pause();
                }
            }
        });

        mPlayControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while dragging so buffers do not move the thumb under the
                // finger; release seeks to the bar's value, which shares the player's duration
                // scale, then resumes.
                PlayerUtilNew.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.d("onStopTrackingTouch->" + mPlayControl.getProgress());
                PlayerUtilNew.getInstance().seekTo(mPlayControl.getProgress());
                PlayerUtilNew.getInstance().start();
                mPlayCheckBox.setChecked(true);
            }
        });

        mHideNoiseTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Press shows the original sound and its bar, release restores the denoised one;
                // returning false leaves the event unconsumed for other handlers.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isShowNoise = true;
                    mPlayBar.setVisibility(View.VISIBLE);
                    mNoisePlayBar.setVisibility(View.INVISIBLE);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isShowNoise = false;
                    mPlayBar.setVisibility(View.INVISIBLE);
                    mNoisePlayBar.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.waveLiveData.observe(this, new Observer<List<Float>>() {
            @Override
            public void onChanged(List<Float> audioData) {
                //波形显示
                waveView.setWaveViewMaxWidth(mSelectFileLayout.getWidth());
                waveView.setSoundFile(audioData);

            }
        });

        viewModel.waveNoiseLiveData.observe(this, new Observer<List<Float>>() {
            @Override
            public void onChanged(List<Float> noiseData) {
                //波形显示
                waveNoiseView.setWaveViewMaxWidth(mSelectFileLayout.getWidth());
                waveNoiseView.setNoiseData(noiseData);
            }
        });

        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // An ad-shown result opens the save dialog directly with the same default name as
                // the save button, e.g. a copy named song.wav.mp3 gives the menu title, then
                // "_song.wav_", then the time string.
                if (aBoolean) {
                    File file = new File(tempSrcPath);
                    showSaveDialog(getString(R.string.menu_nosie) + "_" + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString());
                    isShowAd = true;
                }
            }
        });
    }

    @Override
    protected void fileSelected(String srcPath) {
        LogUtils.d("fileSelected = " + srcPath);
        // An empty path is logged and ignored; a path to a missing file also does nothing, leaving
        // the select layout visible.
        if (TextUtils.isEmpty(srcPath)) {
            LogUtils.e("fileSelected = " + srcPath);
            return;
        }

        srcFile = new File(srcPath);

        if (srcFile.exists()) {
            mSelectFileLayout.setVisibility(View.GONE);
            mSaveLayout.setVisibility(View.VISIBLE);

            progressDialog.setMsg(getString(R.string.copy_src_file));
            progressDialog.setMaxProgress(100);
            // Progress starts at 10 of 100 to show the copy step; the denoise listener later
            // replaces max and progress with its own values.
            progressDialog.setProgress(10);
            progressDialog.show();

            // Work happens on a copy in the app's cache directory, named after the source file, so
            // the user's file is never written to. onDestroy deletes this copy together with the
            // noise file.
            tempSrcPath = getCacheDir() + File.separator + srcFile.getName();
            FileUtils.copyFile(srcFile,new File(tempSrcPath));
            String tempPathMp3 = tempSrcPath + ".mp3";

            // The extension check is case-insensitive, so ".WAV" is converted too; the MP3 is
            // written beside the copy with ".mp3" appended.
            if (tempSrcPath.toLowerCase().endsWith(".wav")) {
                // The Handler is created here on the UI thread, so MSG_FINISH is handled there;
                // only then is tempSrcPath switched to the MP3 and loading started, so nothing
                // reads the copy before encoding ends.
                FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        //1112：wav 转 mp3 完成
                        if (msg.what == FFmpegHandler.MSG_FINISH) {
                            tempSrcPath = tempPathMp3;
                            //初始化音频数据
                            doInitAudioData();
                        }
                        return false;
                    }
                }));
                FFmpegSDK.getInstance().encodeAudio(tempSrcPath, tempPathMp3);
            } else {
                //初始化音频数据
                doInitAudioData();
            }
        }
    }

    /**
     * Starts two jobs on tempSrcPath: the waveform of the original, and a full denoise render to
     * tempNoise3Path that save can copy later.
     */
    private void doInitAudioData() {
        //波形数据
        viewModel.initWaveData(tempSrcPath);
        //先生成降噪完成的音频，等真正存储时提升速度
        viewModel.initNoiseWaveData(tempSrcPath, tempNoise3Path, new OnAudioEditProgressListener() {
            @Override
            public void onStart(int taskType) {
                // Callbacks from the edit listener are posted with runOnUiThread before touching
                // the dialog, since they may arrive off the main thread.
                runOnUiThread(() -> progressDialog.setMsg(getString(R.string.noise_ai)));
            }

            @Override
            public void onProgress(int taskType, int progress, int duration) {
                runOnUiThread(() -> {
                    progressDialog.setMaxProgress(duration);
                    progressDialog.setProgress(progress);
                });
            }

            @Override
            public void onFrameData(int taskType, int type, byte[] bytes) {

            }

            @Override
            public void onError(int taskType, String msg) {
                runOnUiThread(() -> progressDialog.setError());
            }

            @Override
            public void onComplete(int taskType) {
                LogUtils.d("noise ok = ");
                runOnUiThread(() -> {
                    // The noise waveform is built from the rendered file only after it is
                    // complete, then posted to waveNoiseLiveData, whose observer draws it.
                    viewModel.waveNoiseLiveData.postValue(AudioEditManager.getInstance().getAudioWave(tempNoise3Path));
                    progressDialog.setProgressOk();
                });
            }
        });
        // The player gets the unprocessed copy; noise reduction for preview comes from onDataRead,
        // not from the rendered file.
        PlayerUtilNew.getInstance().setDataSource(tempSrcPath);
        LogUtils.d("load ok = ");
    }

    @OnClick({R.id.iv_find_file, R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_find_file:
                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), this, 200);
                break;
            case R.id.ll_save:
                // Playback is stopped first so the save dialogs are not shown over sound that is
                // still playing.
                PlayerUtilNew.getInstance().pause();
                mPlayCheckBox.setChecked(false);
                //点击保存时判断是否为vip
                if (!APPConfig.isVip() && APPConfig.isToll()) {
                    showVipDialog(getString(R.string.menu_nosie) + getString(R.string.vip_should));
                    return;
                }
                //判断是否展示广告弹窗
                if (!APPConfig.isVip() && !isShowAd) {
                    showAdDialog();
                } else {
                    File file = new File(tempSrcPath);
                    showSaveDialog(getString(R.string.menu_nosie) + "_" + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示广告弹窗
     */
    private void showAdDialog() {
        // Offers a choice between an ad, whose outcome returns through adLiveData, and the pay
        // screen; each button dismisses the dialog after acting.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (CustomDialog.OnBindView) (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView titleTv = v.findViewById(R.id.tv_title);
            TextView msgTv = v.findViewById(R.id.tv_msg);
            TextView okTv = v.findViewById(R.id.tv_ok);
            TextView cancelTv = v.findViewById(R.id.tv_cancel);
            titleTv.setText(getString(R.string.title));
            msgTv.setText(getString(R.string.vip_msg_edit));
            okTv.setText(getString(R.string.vip_msg_edit_ad));
            cancelTv.setText(getString(R.string.vip_msg_edit_pay));
            // Outside paid mode the pay button is hidden; in paid mode the ad button hides when
            // the stored "isAdOpen" flag is false, which defaults to true.
            if (!APPConfig.isToll()) {
                cancelTv.setVisibility(View.GONE);
            } else {
                if (!(Boolean) SPUtils.getParam("isAdOpen", true)) {
                    okTv.setVisibility(View.GONE);
                }
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                viewModel.showAd(NoiseAudioActivity.this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                // A device flag on App chooses which of two pay screens opens.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * Writes the result to the music library under the given name, keeping the extension of the
     * working copy.
     */
    private void save(String name) {

        //先清空裁剪的片段存储的工作区
        FileUtils.deleteDir(AppFileUtil.getWorkPath());

        // The dialog is built once, non-cancelable, and reused for later saves.
        if (saveProgressDialog == null) {
            saveProgressDialog = new android.app.ProgressDialog(this);
            saveProgressDialog.setMessage(getString(R.string.changing));
            saveProgressDialog.setCancelable(false);
            saveProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL); //进度条样式,一种是圆形的样子(STYLE_SPINNER)，一种是进度条(STYLE_HORIZONTAL)
        }
        saveProgressDialog.show();
        // The extension comes from the working copy, e.g. name "clip" with tempSrcPath ending
        // ".wav.mp3" gives "clip.mp3" in the music library path.
        savePath = AppFileUtil.getMusicLibPath() + name + tempSrcPath.substring(tempSrcPath.lastIndexOf("."));
        // Any level other than 3 renders the copy again at mNoiseLevel; level 3 reuses the file
        // written in doInitAudioData.
        if (mNoiseLevel != 3) {
            AudioEditManager.getInstance().noiseAudio(tempSrcPath, mNoiseLevel, savePath, new OnAudioEditProgressListener() {
                @Override
                public void onStart(int taskType) {
                    if (saveProgressDialog != null)
                        saveProgressDialog.setTitle(getString(R.string.noise_ai_edit));
                }

                @Override
                public void onProgress(int taskType, int progress, int duration) {
                    runOnUiThread(() -> {
                        if (saveProgressDialog != null) {
                            saveProgressDialog.setMax(duration);
                            saveProgressDialog.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onFrameData(int taskType, int type, byte[] bytes) {

                }

                @Override
                public void onError(int taskType, String msg) {
                    runOnUiThread(() -> {
                        if (saveProgressDialog != null) saveProgressDialog.dismiss();
                        ToastUtils.showToast(getString(R.string.save_error));
                    });
                }

                @Override
                public void onComplete(int taskType) {
                    LogUtils.d("noise ok = ");
                    LogUtils.d("转换完成");
                    runOnUiThread(() -> {
                        if (saveProgressDialog != null) saveProgressDialog.dismiss();

                        // The media scan runs after the file is complete so other apps can list
                        // it, then the result dialog opens.
                        AppFileUtil.mediaScanner(savePath);
                        //展示结果弹窗
                        showSaveResultDialog();
                    });
                }
            });
        } else {
            //noise =3 直接copy noise3.mp3
            LogUtils.d("无需转换 直接保存");
            // This branch runs on the calling thread, so the dialog is dismissed and the result
            // shown as soon as the copy returns.
            FileUtils.copyFile(tempNoise3Path, savePath);
            saveProgressDialog.dismiss();
            AppFileUtil.mediaScanner(savePath);
            //展示结果弹窗
            showSaveResultDialog();
        }
    }

    /**
     * The default name is only a hint; if the field is left empty, save receives defaultName. The
     * dialog cannot be cancelled from outside its buttons.
     */
    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText edittext = v.findViewById(R.id.ed_file_name);
            edittext.setHint(defaultName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String fileName = edittext.getText().toString();
                save(TextUtils.isEmpty(fileName) ? defaultName : fileName);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            // Confirming closes this screen first, then opens the audio library where the saved
            // file is listed.
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                finish();
                //去背景音库
                JumpUtils.goAudioLib();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 matches the file picker opened from the find-file button; the chosen
        // path comes back in the "path" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 200 && data != null) {
            String path = data.getExtras().getString("path");
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(getString(R.string.file_error));
                return;
            }
            isEdit = true;
            fileSelected(path);
        }
    }

    @Override
    public void onBackPressed() {
        // Once a file has been picked, back opens a confirm dialog instead of closing at once.
        if (isEdit) {
            //编辑过弹窗提示退出
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showBackDialog() {
        mBackDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView titleTv = v.findViewById(R.id.tv_title);
            TextView msgTv = v.findViewById(R.id.tv_msg);
            TextView okTv = v.findViewById(R.id.tv_ok);
            TextView cancelTv = v.findViewById(R.id.tv_cancel);
            titleTv.setText(getString(R.string.title));
            msgTv.setText(getString(R.string.back_sure));
            okTv.setText(getString(R.string.back));
            // Only the confirm button finishes the activity; cancel just closes the dialog.
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mBackDialog.doDismiss();
                finish();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mBackDialog.doDismiss());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The working copy and the pre-rendered file are deleted, open dialogs closed, and the
        // shared player stopped and released before AudioEditManager's noise state is closed.
        FileUtils.delete(tempSrcPath);
        FileUtils.delete(tempNoise3Path);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mBackDialog != null) {
            mBackDialog.doDismiss();
        }
        if (mAdDialog != null) {
            mAdDialog.doDismiss();
        }
        PlayerUtilNew.getInstance().stop();
        PlayerUtilNew.getInstance().release(true);
        AudioEditManager.getInstance().closeNoise();
    }
}
