/*
 * Plays a chosen audio file and, on save, uses ffmpeg to write a reversed copy of it into the
 * music library. initData parses the json extra into mediaBean and connects the shared
 * MediaPlayManager to the play checkbox, seek bar and time labels. onSave pauses playback and,
 * depending on edit type and VIP or ad status, opens either the ad/pay dialog or the name dialog.
 * A watched ad reported through adLiveData opens the name dialog and unlocks later saves. save
 * clears the work folder, then copies the source and runs runJob on a background executor, with
 * progress and finish messages coming back to a main-thread Handler. titleRes, editType,
 * isModified and runJob are protected hooks a subclass can override to reuse this flow.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Audio reverse editor, opened by the audio picker (edit type 10013). "json" is a MediaBean; the
 * source played backwards is saved into the music library.
 */
public class ReverseAudioActivity extends BaseActivity<EditViewModel> {

    /**
     * Filled by the ARouter injector from the intent's "json" extra and parsed as a MediaBean in
     * initData.
     */
    @Autowired(name = "json")
    String json;

    TextView mTitleTv;
    TextView mAudioNameTv;
    CheckBox playCheck;
    SeekBar mPlaySeekbar;
    TextView mMomentTv;
    TextView mDurationTv;

    private MediaBean mediaBean;
    /**
     * Set in save before the job starts; the finish handler scans whatever path it holds at that
     * moment.
     */
    private String savePath = "";
    /**
     * Created on the first save and reused afterwards, so its message, style and non-cancelable
     * setting are applied once.
     */
    private ProgressDialog progressDialog;
    private CustomDialog mAdDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private boolean isShowAd = false;//看视频广告只给看一次

    @Override
    protected int layoutId() {
        return R.layout.activity_reverse_audio;
    }

    /** The title, also the default name's prefix; SpeedAudioActivity shares this screen. */
    protected int titleRes() {
        return R.string.menu_audio_reverse;
    }

    /**
     * The code onSave passes to checkEditType to decide whether saving needs VIP or a watched ad.
     */
    protected int editType() {
        return 10013;
    }

    /** Whether there is a change to save. */
    protected boolean isModified() {
        // Always true here, so onSave never returns early in this class.
        return true;
    }

    /** The ffmpeg job, run in the background on the work copy. */
    protected void runJob(String workPath, String savePath) {
        // Called from save on the runDbIO executor, after the source has been copied and with
        // savePath already assigned.
        FFmpegSDK.getInstance().reverseAudio(workPath, savePath);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv = findViewById(R.id.tv_title);
        mAudioNameTv = findViewById(R.id.tv_audio_name);
        playCheck = findViewById(R.id.cb_control);
        mPlaySeekbar = findViewById(R.id.sb_play_control);
        mMomentTv = findViewById(R.id.tv_time_moment);
        mDurationTv = findViewById(R.id.tv_time_duration);
        // The title comes from the overridable titleRes, so a subclass shows its own.
        mTitleTv.setText(getResString(titleRes()));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.ll_save).setOnClickListener(v -> onSave());
    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, isShow -> {
            // A true value means an ad was watched: isShowAd lets later saves skip the ad dialog,
            // and the name dialog opens right away.
            if (isShow) {
                isShowAd = true;
                showSaveDialog(viewModel.getDefName(this, titleRes(), mediaBean.getSong()));
            }
        });
    }

    @Override
    protected void initData() {
        // Gson returns null for a null or empty extra; the screen then toasts and finishes, and
        // the return keeps the rest of the method from using a null bean.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        mAudioNameTv.setText(mediaBean.getSong());
        // The duration becomes the seek-bar maximum, and playing() sets the progress from the
        // player position, so bar and player share one unit, which the seek on release depends on.
        int duration = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax(duration);
        mDurationTv.setText(TimeUtil.getTimeString(duration));
        mMomentTv.setText(TimeUtil.getTimeString(0));
        // The player is a process-wide singleton; this screen installs its own callbacks and
        // releases the player in onDestroy.
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int position, int duration) {
                playCheck.setChecked(true);
            }

            @Override
            public void playing(int position, int duration) {
                mPlaySeekbar.setProgress(position);
                mMomentTv.setText(TimeUtil.getTimeString(position));
            }

            @Override
            public void playEnd(int position, int duration) {
                playCheck.setChecked(false);
                mPlaySeekbar.setProgress(0);
            }

            @Override
            public void playPause(int position, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int position, int duration) {
                playCheck.setChecked(true);
            }
        });
        MediaPlayManager.getInstance().setPlayAudio(mediaBean.getPath());
        // A click toggles the checkbox before this runs, so isChecked is the new state: if the
        // manager is not ready, playAudio starts the file, otherwise checked replays and unchecked
        // pauses.
        playCheck.setOnClickListener(v -> {
            if (!MediaPlayManager.getInstance().isReady()) {
                MediaPlayManager.getInstance().playAudio(mediaBean.getPath());
            } else if (playCheck.isChecked()) {
                MediaPlayManager.getInstance().replay();
            } else {
                MediaPlayManager.getInstance().pause();
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the thumb is released, since onProgressChanged does
                // nothing.
                MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
            }
        });
        isEdit = true;
    }

    private void onSave() {
        // Pausing comes before any early return or dialog.
        MediaPlayManager.getInstance().pause();
        if (!isModified()) {
            return;
        }
        // Free types go straight to naming; other types need VIP or an ad already watched on this
        // screen, otherwise the ad/pay dialog opens.
        if (viewModel.checkEditType(editType()) != EditViewModel.TYPE_FREE) {
            if (APPConfig.isVip() || isShowAd) {
                showSaveDialog(viewModel.getDefName(this, titleRes(), mediaBean.getSong()));
            } else {
                //弹窗看广告  弹窗会员
                showAdDialog();
            }
        } else {
            showSaveDialog(viewModel.getDefName(this, titleRes(), mediaBean.getSong()));
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog2, dialogView) -> {
            dialog2.setCanCancel(true);
            TextView mTitleTv = dialogView.findViewById(R.id.tv_title);
            TextView mMsgTv = dialogView.findViewById(R.id.tv_msg);
            TextView mOkTv = dialogView.findViewById(R.id.tv_ok);
            TextView mCancelTv = dialogView.findViewById(R.id.tv_cancel);
            mTitleTv.setText(getResString(R.string.title));
            mMsgTv.setText(getResString(R.string.vip_msg_edit));
            mOkTv.setText(getResString(R.string.vip_msg_edit_ad));
            mCancelTv.setText(getResString(R.string.vip_msg_edit_pay));
            // When isToll is false only the ad button remains; when it is true, the ad button is
            // hidden if the stored isAdOpen flag (default true) is false, leaving only pay.
            if (!APPConfig.isToll()) {//版本付费
                mCancelTv.setVisibility(View.GONE);
            } else {
                if (!((boolean) SPUtils.getParam("isAdOpen", true))) {
                    mOkTv.setVisibility(View.GONE);
                }
            }
            mOkTv.setOnClickListener(v -> {
                // The dialog is dismissed without waiting for the ad; the name dialog opens only
                // from the adLiveData observer.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            mCancelTv.setOnClickListener(v -> {
                // Huawei devices are sent to their own pay screen, all others to the regular one.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(String hintName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, dialogView) -> {
            EditText mNameEd = dialogView.findViewById(R.id.ed_file_name);
            mNameEd.setHint(hintName);
            dialog.setCanCancel(false);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> mSaveDialog.doDismiss());
            dialogView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                String name = mNameEd.getText().toString();
                // An empty field falls back to the hint, which getDefName built from the title
                // resource and the song name; cancel only closes the dialog.
                save(!TextUtils.isEmpty(name) ? name : hintName);
                mSaveDialog.doDismiss();
            });
        });
    }

    /**
     * 复制到工作目录后倒放，结果以原文件的格式存入音频库
     */
    private void save(String fileName) {
        // Clears the work folder before each job, so only this run's copy sits there.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        // A new Handler is passed to init on every save; it is built on the main thread during a
        // click, so its messages are handled on the UI thread.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // On finish the progress dialog closes, savePath is scanned and the result dialog
                // opens; progress messages carry the current value in arg1 and the total in arg2,
                // so arg1 40 with arg2 100 shows 40 of 100.
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    if (progressDialog != null) {
                        progressDialog.setMax(msg.arg2);
                        progressDialog.setProgress(msg.arg1);
                    }
                }
                return false;
            }
        }));
        String path = mediaBean.getPath();
        // The source's extension is kept with its dot, so "/a/song.wav" gives ".wav"; a path with
        // no dot falls back to ".mp3".
        String suffix = path.contains(".") ? path.substring(path.lastIndexOf(".")) : ".mp3";
        // The name "My Song" with suffix ".wav" becomes MySong.wav in the music library.
        savePath = AppFileUtil.getMusicLibPath() + fileName.replace(" ", "") + suffix;
        // The copy and the job run off the main thread; savePath is already set, so the finish
        // handler sees the final path.
        AppExecutors.runDbIO(() -> {
            File sourceFile = new File(path);
            // A millisecond prefix plus the space-free source name keeps each work copy distinct,
            // so "my song.mp3" becomes that number followed by mysong.mp3.
            String workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + sourceFile.getName().replace(" ", "");
            FileUtils.copyFile(sourceFile, new File(workPath));
            runJob(workPath, savePath);
        });
    }

    private void showSaveResultDialog() {
        // Posts CloseAudioSelectEvent to EventBus subscribers as soon as the job finishes, before
        // the result dialog is shown.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogView) -> {
            dialog.setCanCancel(true);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                //跳转去音频库
                JumpUtils.goAudioLib();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared MediaPlayManager whose callbacks initData installed.
        MediaPlayManager.getInstance().release();
    }
}
