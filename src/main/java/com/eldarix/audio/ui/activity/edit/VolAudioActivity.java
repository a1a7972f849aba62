/*
 * Screen that plays one audio file with adjustable volume and gain and saves the adjusted result
 * into the music library. initData parses the MediaBean from json, sets up the rotating cover, the
 * seek bars and the gain dialog, and builds the progress listener that the FmodSound player
 * reports to; initPlay starts playback on a background executor. Volume (seek bar percent times
 * 0.01) and gain feed both playback and saving. Saving copies the source to a work path, has
 * FmodSound render it to workWavPath, then copies that WAV to savePath or re-encodes it with
 * FFmpegSDK, and ends with a result dialog. For edit types that aren't free, non-VIP users are
 * first asked to watch an ad or pay.
 */
package com.eldarix.audio.ui.activity.edit;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.bumptech.glide.Glide;
import com.demon.fmodsound.FmodAudioEffectBean;
import com.demon.fmodsound.FmodSound;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AudioInfo;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.customerview.VolGainDialog;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VolAudioActivity extends BaseActivity<EditViewModel> {
    /**
     * Serialized MediaBean; initData parses it with Gson and closes the screen when the result is
     * null.
     */
    String json;
    /**
     * Target of the save render; it is fixed when the activity is created, so every save from this
     * screen writes the same file.
     */
    String workWavPath = AppFileUtil.getWorkPath() + "temp"+ System.currentTimeMillis() + ".wav";
    private boolean isTouchPlay = false;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    /**
     * This bar sets the volume: its progress is a percent, e.g. 80 is passed to FmodSound as 0.8f.
     */
    @BindView(R.id.sb_speed_control)
    SeekBar mDefVolSb;
    @BindView(R.id.tv_speed)
    TextView mVolTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    /**
     * When checked, the saved file is WAV whatever the source's extension.
     */
    @BindView(R.id.switch_change)
    SwitchButton mSaveSwitch;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;
    @BindView(R.id.tv_gain)
    TextView mGainTv;
    MediaBean mediaBean;
    ProgressDialog mOwnProgressDialog;
    String workPath = "";
    String savePath = "";
    private String tempPath = "";
    /**
     * True while the user drags the play seek bar, so player progress callbacks don't move the
     * thumb under the finger.
     */
    private boolean lockSeekBar = false;
    private ObjectAnimator objectAnimator;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private android.app.ProgressDialog progressDialog;
    private FmodSound.IPlayProgressListener playProgressListener;
    private VolGainDialog volGainDialog;
    private String fileType;
    /**
     * Gain from VolGainDialog, passed next to the volume factor to both playback and save; starts
     * at 0.
     */
    float gain = 0f;
    /**
     * Set once adLiveData reports true, so later saves skip the ad prompt.
     */
    private boolean isShowAd = false;
    private CustomDialog mAdDialog;
    /**
     * Time of the last save-progress UI update, used to throttle those updates.
     */
    long lastTime = 0;

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_vol;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {
        // A true value opens the save dialog at once and marks the ad gate as passed; it reads
        // mediaBean, so it relies on initData having parsed it.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoadAd) {
                if (isLoadAd) {
                    showSaveDialog(viewModel.getDefName(VolAudioActivity.this, R.string.menu_audio_vol, mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_save, R.id.tv_gain})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Pauses playback and the spinning cover and unchecks the toggle so the UI matches
                // the paused player while dialogs are shown.
                FmodSound.getInstance().pausePlayer();
                objectAnimator.pause();
                playCheck.setChecked(false);
                // Only edit types that aren't free are gated: users who are neither VIP nor past
                // an ad get the ad dialog, everyone else goes straight to the save dialog.
                if (viewModel.checkEditType(10009) != EditViewModel.TYPE_FREE) {
                    if (!APPConfig.isVip() && !isShowAd) {
                        showAdDialog();
                    } else {
                        showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_vol, mediaBean.getSong()));
                    }
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_vol, mediaBean.getSong()));
                }
                break;
            case R.id.tv_gain:
                // volGainDialog is created in initData, so a tap before that does nothing.
                if (volGainDialog != null) {
                    volGainDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog1, v2) -> {
            dialog1.setCanCancel(true);
            TextView title = v2.findViewById(R.id.tv_title);
            TextView msg = v2.findViewById(R.id.tv_msg);
            TextView ok = v2.findViewById(R.id.tv_ok);
            TextView cancel = v2.findViewById(R.id.tv_cancel);
            title.setText(getResString(R.string.title));
            msg.setText(getResString(R.string.vip_msg_edit));
            ok.setText(getResString(R.string.vip_msg_edit_ad));
            cancel.setText(getResString(R.string.vip_msg_edit_pay));
            // When APPConfig.isToll() is false the pay option is hidden; otherwise the ad option
            // is hidden when the stored isAdOpen flag is false, which defaults to true.
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else {
                if (!((boolean) SPUtils.getParam("isAdOpen", true))) {
                    ok.setVisibility(View.GONE);
                }
            }
            v2.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                // Only starts the ad; the save dialog opens later through the adLiveData observer.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v2.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                // Picks one of two JumpUtils payment routes based on a device flag in App.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.vol_msg));
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        mOwnProgressDialog = new ProgressDialog(this);
        mOwnProgressDialog.setTitle(getResString(R.string.editing));
        // A null result ends the screen here, before anything below reads mediaBean.
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        try {
            // Cover art is best-effort; a failure is only logged and the image stays as it was.
            Glide.with(this).load(MediaLibUtils.getAlbum(mediaBean.getPath())).into(mAudioImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gives the extension with its dot, e.g. ".mp3"; a path without a dot makes substring
            // throw, which is only logged and leaves fileType null.
            fileType = mediaBean.getPath().substring(mediaBean.getPath().lastIndexOf("."));
        } catch (Exception e){
            e.printStackTrace();
        }
        // One full turn per 10 seconds, repeated without end (-1 repeats forever), with a linear
        // interpolator so the speed stays constant.
        objectAnimator = ObjectAnimator.ofFloat(mAudioImg, "rotation", 0f, 360f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(10000);
        objectAnimator.setRepeatCount(-1);
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        // The duration becomes the seek bar's max, so player positions and seek bar progress are
        // used in the same unit.
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText("" + mediaBean.getSong());

        // player state: 1 playing, 2 paused, 3 stopped
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FmodSound.getInstance().getState() == 1) {
                    FmodSound.getInstance().pausePlayer();
                    objectAnimator.pause();
                    playCheck.setChecked(false);
                } else if (FmodSound.getInstance().getState() == 2) {
                    FmodSound.getInstance().resumePlayer();
                    objectAnimator.resume();
                    playCheck.setChecked(true);
                } else if (FmodSound.getInstance().getState() == 3) {
                    if (objectAnimator.isStarted()) {
                        objectAnimator.resume();
                    } else {
                        objectAnimator.start();
                    }
                    FmodSound.getInstance().stopPlayer();
                    initPlay(mediaBean.getPath());
                    playCheck.setChecked(true);
                }
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                // The seek is sent only on release, so dragging issues no stream of position
                // changes.
                FmodSound.getInstance().setPosition(seekBar.getProgress());
                mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));

            }
        });

        mDefVolSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the raw percent, e.g. 75 becomes "75%".
                mVolTv.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Marks the screen as edited through the inherited isEdit flag.
                isEdit = true;
                // Live updates apply only while the player isn't stopped; a stopped player picks
                // up the values at the next initPlay.
                if(FmodSound.getInstance().getState() != 3) {
                    FmodSound.getInstance().updateVolGainSound(mDefVolSb.getProgress() * 0.01f, gain);
                }
            }
        });
        volGainDialog = new VolGainDialog(this, new VolGainDialog.OnVolGainListener() {
            @Override
            public void onVolSet(float newGain) {
                // Keeps the new gain for later playback and saves, and applies it live unless the
                // player is stopped.
                gain = newGain;
                isEdit = true;
                if(FmodSound.getInstance().getState() != 3) {
                    FmodSound.getInstance().updateVolGainSound(mDefVolSb.getProgress() * 0.01f, gain );
                }
            }
        });
        playProgressListener = new FmodSound.IPlayProgressListener() {
            @Override
            public void onStart(int max) {

            }

            @Override
            public void onProgress(int current, int max) {
                // Callbacks can come from the executor thread that initPlay uses, so view updates
                // are posted to the UI thread.
                runOnUiThread(()->{
                    if (!lockSeekBar) {
                        mPlaySeekbar.setProgress(current);
                        mMomentTv.setText(TimeUtil.getTimeString(current));
                    }
                });
            }

            @Override
            public void onComplete() {
                runOnUiThread(() -> {
                    mPlaySeekbar.setProgress(0);
                    mMomentTv.setText(TimeUtil.getTimeString(0));
                    playCheck.setChecked(false);
                    if (objectAnimator != null) {
                        objectAnimator.pause();
                    }
                });
            }
        };
    }

    private void initPlay(String path) {
        // Playback runs on a background executor with an empty effect bean, so only the volume
        // factor and gain change the sound.
        AppExecutors.runNetworkIO(()->{
            FmodSound.getInstance().doPlayEffectSoundGain(path, new FmodAudioEffectBean(), "", mDefVolSb.getProgress() * 0.01f,gain,playProgressListener);
        });
    }

    private void showSaveDialog(String def) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, dialogView) -> {
            EditText name = dialogView.findViewById(R.id.ed_file_name);
            name.setHint(def);
            // The dialog can't be dismissed by tapping outside; only cancel or save close it.
            dialog.setCanCancel(false);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mSaveDialog.doDismiss();
            });
            dialogView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                String fileName = name.getText().toString();
                // An empty name falls back to the default name shown as the hint.
                saveEffectVoice(TextUtils.isEmpty(fileName) ? def : fileName);
                mSaveDialog.doDismiss();
            });
        });
    }

    final void showSaveResultDialog() {
        // Posts CloseAudioSelectEvent before the result dialog appears, so its subscribers are
        // notified even if the dialog is never confirmed.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogView) -> {
            dialog.setCanCancel(true);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                // Confirming finishes this screen and then opens the audio library.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    private void saveEffectVoice(String name) {
        // Releases the player before the render so playback stops during saving.
        FmodSound.getInstance().close();
        // mOwnProgressDialog is normally created in initData; this branch runs only if it is
        // missing.
        if (mOwnProgressDialog == null) {
            mOwnProgressDialog = new ProgressDialog(this);
            mOwnProgressDialog.setMsg(getResString(R.string.changing));
        }
        mOwnProgressDialog.show();
        File oldFile = new File(mediaBean.getPath());
        if (oldFile.exists()) {
            // The work copy's name is the current time in milliseconds followed by the source name
            // without spaces, e.g. "my song.mp3" becomes that number plus "mysong.mp3".
            workPath = AppFileUtil.getWorkPath()+ System.currentTimeMillis() + oldFile.getName().replace(" ", "");
            FileUtils.copyFile(oldFile, new File(workPath));
        } else {
            // A missing source ends the save.
            ToastUtils.showToast("您选择的文件不存在");
            mOwnProgressDialog.dismiss();
            return;
        }
        // With the switch on the output is WAV; otherwise it keeps the source's extension, e.g.
        // "song.mp3" gives name + ".mp3". A source name without one is saved as WAV.
        String oldName = oldFile.getName();
        int dot = oldName.lastIndexOf(".");
        savePath = AppFileUtil.getMusicLibPath() + name + (mSaveSwitch.isChecked() || dot < 0 ? ".wav" : oldName.substring(dot));

        // Rendering runs on the db executor; each callback below posts its view changes back to
        // the UI thread.
        AppExecutors.runDbIO(new Runnable() {
            @Override
            public void run() {

                // Renders the work copy with no effect bean, the current volume factor and gain
                // into workWavPath, reporting through this listener.
                FmodSound.getInstance().doSaveEffectSoundByGain(workPath,  null,"",workWavPath,mDefVolSb.getProgress() * 0.01f, gain, new FmodSound.IPlayProgressListener() {
                    @Override
                    public void onStart(int max) {
                        runOnUiThread(()->mOwnProgressDialog.setMaxProgress(max));
                    }

                    @Override
                    public void onProgress(int current, int max) {
                        // Posts a progress update only when more than 10 ms have passed since the
                        // last one, limiting UI thread traffic.
                        if(System.currentTimeMillis() - lastTime > 10) {
                            runOnUiThread(() -> mOwnProgressDialog.setProgress(current));
                            lastTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(()->{
                            // Re-encoding is needed only when the output is not .wav; otherwise
                            // the WAV is copied as is.
                            if(!savePath.endsWith(".wav")) {
                                // The source's format info supplies the encoder parameters below.
                                DecodeInfo info = AudioInfo.getAudioInfo(mediaBean.getPath());
                                // The handler is installed before encodeAudio, so its MSG_BEGIN
                                // and MSG_FINISH messages arrive here; only MSG_FINISH completes
                                // the save.
                                FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {
                                        switch (message.what){
                                            case FFmpegHandler.MSG_FINISH:
                                                runOnUiThread(()->{
                                                    mOwnProgressDialog.setProgressOk();
                                                    AppFileUtil.mediaScanner(savePath);
                                                    showSaveResultDialog();
                                                });
                                                break;
                                            case FFmpegHandler.MSG_BEGIN:
                                                runOnUiThread(()-> mOwnProgressDialog.setMsg("正在使用音妙算法优化音质"));
                                                break;
                                        }

                                        return false;
                                    }
                                }));
                                // Zero fields fall back to defaults: 2 channels, 48000 Hz and 320
                                // for the last number; otherwise bitsPerSample is divided by 1000,
                                // e.g. 128000 gives 128.
                                FFmpegSDK.getInstance().encodeAudio(workWavPath, info.channel == 0 ? 2 : info.channel, info.sampleRate == 0 ? 48000 : info.sampleRate, info.bitsPerSample == 0 ? 320: info.bitsPerSample / 1000, savePath);

                            } else {
                                // WAV output needs no encoding, so the rendered file is copied and
                                // the save completes at once.
                                FileUtils.copyFile(workWavPath, savePath);
                                mOwnProgressDialog.setProgressOk();
                                AppFileUtil.mediaScanner(savePath);
                                showSaveResultDialog();
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        // Cancelling stops the endless rotation, and the null left behind is what onComplete
        // checks.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        if (volGainDialog != null) {
            volGainDialog.dismiss();
        }
        // Deletes the work directory from AppFileUtil.getWorkPath(), which saveEffectVoice uses
        // for its work copies.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // Releases the FmodSound player so playback doesn't outlive the screen.
        FmodSound.getInstance().close();
    }
}
