/*
 * Previews one audio file through FmodSound with a speed and pitch effect, then renders and saves
 * the changed file. A preset tapped in the grid, or the two sliders under the custom preset, set
 * slider positions; effectBean turns them into factors through toFactor each time playback starts
 * or a save begins. Saving copies the source into the work directory and renders the effect into a
 * temporary WAV on a background executor. It then copies that WAV into the music library or
 * encodes it there with FFmpeg, and shows a result dialog. Non-free edits first need VIP status or
 * a loaded ad (adLiveData), and onDestroy deletes the work directory.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.utils.store.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.ChangeVoiceAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice changer for one audio file; the file arrives as JSON of a MediaBean in the intent extra
 * "json".
 */
public class ChangeAudioActivity extends BaseActivity<EditViewModel> {
    /**
     * initData parses this into mediaBean; a null value gives a null bean, which makes the
     * activity show an error and finish.
     */
    String json;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.sb_tone_control)
    SeekBar mToneSb;
    @BindView(R.id.tv_tone)
    TextView mToneTv;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.rv_change_voice)
    RecyclerView mRecycleView;
    @BindView(R.id.ll_speed)
    LinearLayout mSpeedLayout;
    @BindView(R.id.ll_tone)
    LinearLayout mToneLayout;
    @BindView(R.id.switch_change)
    SwitchButton mChangeSwitch;
    /**
     * Speed and pitch slider positions of the presets, in the order of the change_voice_ names; 50 is
     * unchanged. The last preset is the custom one, whose sliders the user sets.
     */
    static final int[][] PRESETS = {{50, 50}, {50, 30}, {50, 75}, {55, 90}, {45, 20}, {50, 50}};
    /**
     * CUSTOM is 5, the index of change_voice_5. Each adapter position indexes PRESETS directly, so
     * the names array in initData and this table must keep the same length and order.
     */
    static final int CUSTOM = PRESETS.length - 1;
    MediaBean mediaBean;
    ProgressDialog mOwnProgressDialog;
    /**
     * Set by saveEffectVoice and read again in the background render callbacks, so both are fields
     * rather than locals.
     */
    String workPath = "";
    String savePath = "";
    /**
     * The path is fixed when the activity is built and lies in the work directory, so onDestroy's
     * deleteDir removes it.
     */
    String workWavPath = AppFileUtil.getWorkPath() + "temp" + System.currentTimeMillis() + ".wav";
    /**
     * True while the user drags the position bar, so playback progress does not pull the thumb
     * away from the finger.
     */
    private boolean lockSeekBar = false;
    private ObjectAnimator objectAnimator;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;
    private FmodSound.IPlayProgressListener playProgressListener;
    private ChangeVoiceAdapter changeVoiceAdapter;
    /**
     * Set once an ad has loaded, so later saves in this activity go straight to the save dialog.
     */
    private boolean isShowAd = false;
    /**
     * Time of the last progress update sent to the save dialog, used to throttle those updates.
     */
    long lastTime = 0;

    @Override
    protected int layoutId() {
        return R.layout.activity_change_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {
        // When an ad has loaded, the save dialog opens right away and the ad gate stays open for
        // the rest of this activity.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoadAd) {
                if (isLoadAd) {
                    showSaveDialog(viewModel.getDefName(ChangeAudioActivity.this, R.string.menu_audio_change, mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    /**
     * Factor of a speed or pitch slider position: 0 is half, 50 unchanged, 100 double (one octave for
     * the pitch), evenly on a log scale.
     */
    static float toFactor(int progress) {
        // Worked values: 0 gives 2^-1 = 0.5, 50 gives 1, 75 gives 2^0.5 ≈ 1.41, 100 gives 2.
        // Preset {55, 90} gives speed ≈ 1.07 and pitch ≈ 1.74.
        return (float) Math.pow(2, (progress - 50) / 50.0);
    }

    FmodAudioEffectBean effectBean() {
        // The sliders are read at call time, so a bean already given to a running preview or
        // render does not follow later slider moves.
        return new FmodAudioEffectBean(toFactor(mSpeedSb.getProgress()), toFactor(mToneSb.getProgress()));
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.menu_audio_change));
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        mOwnProgressDialog = new ProgressDialog(this);
        mOwnProgressDialog.setTitle(getResString(R.string.editing));
        // Checked after the dialog is built but before any view uses the bean, so a bad extra ends
        // the activity early.
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // A failed album art load is only logged, so the rest of the screen is still set up.
        try {
            Glide.with(this).load(MediaLibUtils.getAlbum(mediaBean.getPath())).into(mAudioImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        objectAnimator = ObjectAnimator.ofFloat(mAudioImg, "rotation", 0f, 360f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(10000);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the cover keeps turning, one full
        // turn every 10 seconds, until it is paused or cancelled.
        objectAnimator.setRepeatCount(-1);
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        // The position bar's value goes unchanged to setPosition and through TimeUtil, the same as
        // the player's onProgress values.
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText("" + mediaBean.getSong());

        List<MediaEditBean> voices = new ArrayList<>();
        int[] names = {R.string.change_voice_0, R.string.change_voice_1, R.string.change_voice_2,
                R.string.change_voice_3, R.string.change_voice_4, R.string.change_voice_5};
        // The loop index becomes each item's second field and its list position, which the click
        // listener uses as the PRESETS row.
        for (int i = 0; i < names.length; i++) {
            voices.add(new MediaEditBean(-1, i, getResString(names[i])));
        }
        changeVoiceAdapter = new ChangeVoiceAdapter(voices, this);
        mRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycleView.setAdapter(changeVoiceAdapter);
        changeVoiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The slider moves below call onProgressChanged, which refreshes the labels, but
                // not onStopTrackingTouch, so the restart is triggered here directly.
                changeVoiceAdapter.setSelect(position);
                // A preset sets both sliders; only the custom one shows them to the user.
                mSpeedSb.setProgress(PRESETS[position][0]);
                mToneSb.setProgress(PRESETS[position][1]);
                // Only the custom preset shows the sliders. A fixed preset hides them while still
                // leaving its own values on them.
                showSliders(position == CUSTOM);
                isEdit = true;
                restartPlay();
            }
        });
        // The sliders start hidden, and the grid has no item selected yet.
        showSliders(false);

        // player state: 1 playing, 2 paused, 3 stopped
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch sets the checked state itself, so the box follows the player's state
                // rather than the click's own toggle.
                if (FmodSound.getInstance().getState() == 1) {
                    FmodSound.getInstance().pausePlayer();
                    objectAnimator.pause();
                    playCheck.setChecked(false);
                } else if (FmodSound.getInstance().getState() == 2) {
                    FmodSound.getInstance().resumePlayer();
                    objectAnimator.resume();
                    playCheck.setChecked(true);
                } else if (FmodSound.getInstance().getState() == 3) {
                    // isStarted stays true while the animator is paused, so resume continues the
                    // turn from its angle instead of restarting from zero.
                    if (objectAnimator.isStarted()) {
                        objectAnimator.resume();
                    } else {
                        objectAnimator.start();
                    }
                    // Stopping first lets initPlay start a fresh preview with the current slider
                    // values.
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
                // Stops onProgress from moving the thumb until the user lets go.
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                // The player seeks only when the thumb is released, not on every step of a drag.
                FmodSound.getInstance().setPosition(seekBar.getProgress());
                mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
            }
        });

        SeekBar.OnSeekBarChangeListener effectListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both sliders; the bar that fired picks the label.
                TextView label = seekBar == mSpeedSb ? mSpeedTv : mToneTv;
                // Locale.ROOT keeps the decimal point a dot on every device locale; position 75
                // shows "1.41x".
                label.setText(String.format(Locale.ROOT, "%.2fx", toFactor(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback restarts only when the thumb is released, so dragging does not restart
                // it on every step.
                isEdit = true;
                restartPlay();
            }
        };
        mSpeedSb.setOnSeekBarChangeListener(effectListener);
        mToneSb.setOnSeekBarChangeListener(effectListener);

        playProgressListener = new FmodSound.IPlayProgressListener() {
            @Override
            public void onStart(int max) {

            }

            @Override
            public void onProgress(int current, int max) {
                // Playback runs on an executor thread, so view updates are posted to the UI
                // thread.
                runOnUiThread(() -> {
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
                    // onDestroy sets the animator to null, and a completion can still be posted
                    // after that.
                    if (objectAnimator != null) {
                        objectAnimator.pause();
                    }
                });
            }
        };
    }

    private void showSliders(boolean show) {
        mSpeedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mToneLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A new voice applies from the start: a playing or paused preview starts again with it.
     */
    private void restartPlay() {
        // A stopped preview stays stopped; the new values apply on the next press of play, because
        // initPlay reads the sliders again.
        if (FmodSound.getInstance().getState() != 3) {
            FmodSound.getInstance().stopPlayer();
            initPlay(mediaBean.getPath());
            playCheck.setChecked(true);
            if (objectAnimator.isStarted()) {
                objectAnimator.resume();
            } else {
                objectAnimator.start();
            }
        }
    }

    private void initPlay(String path) {
        // The sliders are read on the UI thread before the task is handed to the executor.
        FmodAudioEffectBean bean = effectBean();
        AppExecutors.runNetworkIO(() -> {
            // Runs on an AppExecutors worker so the UI thread is not held while the file plays.
            FmodSound.getInstance().doPlayEffectSoundGain(path, bean, "", 1f, 0f, playProgressListener);
        });
    }

    @OnClick({R.id.ll_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // The preview is paused before any dialog opens, and the animator and play box
                // follow it.
                FmodSound.getInstance().pausePlayer();
                objectAnimator.pause();
                playCheck.setChecked(false);
                if (viewModel.checkEditType(10010) != EditViewModel.TYPE_FREE) {
                    // A paid edit type needs VIP status or an ad that has already loaded in this
                    // activity; otherwise the ad or pay choice appears first.
                    if (!APPConfig.isVip() && !isShowAd) {
                        showAdDialog();
                    } else {
                        showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_change, mediaBean.getSong()));
                    }
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_change, mediaBean.getSong()));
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
            // Without toll mode the pay button is hidden. With it, the ad button is hidden when
            // the stored "isAdOpen" flag is false; the flag defaults to true.
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else {
                if (!((boolean) SPUtils.getParam("isAdOpen", true))) {
                    ok.setVisibility(View.GONE);
                }
            }
            v2.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                // The ad's result comes back through adLiveData, which then opens the save dialog.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v2.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(String def) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, dialogView) -> {
            EditText name = dialogView.findViewById(R.id.ed_file_name);
            name.setHint(def);
            // The dialog cannot be cancelled, so only the cancel or save button closes it.
            dialog.setCanCancel(false);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mSaveDialog.doDismiss();
            });
            dialogView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                String fileName = name.getText().toString();
                // A blank name falls back to the default name shown as the hint.
                saveEffectVoice(TextUtils.isEmpty(fileName) ? def : fileName);
                mSaveDialog.doDismiss();
            });
        });
    }

    final void showSaveResultDialog() {
        // Posts CloseAudioSelectEvent on the EventBus before the result dialog appears.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogView) -> {
            dialog.setCanCancel(true);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                // The activity finishes before opening the audio library, so back does not return
                // to this editor.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    private void saveEffectVoice(String name) {
        // The preview player is closed before the render starts.
        FmodSound.getInstance().close();
        mOwnProgressDialog.setMsg(getResString(R.string.changing));
        mOwnProgressDialog.show();
        File oldFile = new File(mediaBean.getPath());
        // The source may have gone since the screen opened; the progress dialog is closed again
        // before the early return.
        if (!oldFile.exists()) {
            mOwnProgressDialog.dismiss();
            ToastUtils.showToast(getResString(R.string.select_file_null));
            return;
        }
        // The work copy is named with a millisecond timestamp plus the source name without spaces,
        // for example "My Song.mp3" becomes "<millis>MySong.mp3".
        workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + oldFile.getName().replace(" ", "");
        FileUtils.copyFile(oldFile, new File(workPath));
        // With the switch on the output is WAV; otherwise it keeps the source's extension.
        savePath = AppFileUtil.getMusicLibPath() + name + (mChangeSwitch.isChecked() || workPath.lastIndexOf(".") < 0 ? ".wav" : workPath.substring(workPath.lastIndexOf(".")));
        FmodAudioEffectBean bean = effectBean();

        AppExecutors.runDbIO(new Runnable() {
            @Override
            public void run() {
                // The effect is rendered from the work copy into the temporary WAV on the runDbIO
                // executor.
                FmodSound.getInstance().doSaveEffectSoundByGain(workPath, bean, "", workWavPath, 1f, 0f, new FmodSound.IPlayProgressListener() {
                    @Override
                    public void onStart(int max) {
                        runOnUiThread(() -> mOwnProgressDialog.setMaxProgress(max));
                    }

                    @Override
                    public void onProgress(int current, int max) {
                        // Progress is posted at most once per 10 ms, so the UI thread is not
                        // flooded during the render.
                        if (System.currentTimeMillis() - lastTime > 10) {
                            runOnUiThread(() -> mOwnProgressDialog.setProgress(current));
                            lastTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            // Any extension other than .wav needs an FFmpeg encode of the rendered
                            // WAV.
                            if (!savePath.endsWith(".wav")) {
                                DecodeInfo info = AudioInfo.getAudioInfo(mediaBean.getPath());
                                // The handler is built inside runOnUiThread, so FFmpeg messages
                                // arrive on the main looper. Only MSG_FINISH is acted on.
                                FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {
                                        if (message.what == FFmpegHandler.MSG_FINISH) {
                                            mOwnProgressDialog.setProgressOk();
                                            AppFileUtil.mediaScanner(savePath);
                                            showSaveResultDialog();
                                        }
                                        return false;
                                    }
                                }));
                                // A zero field falls back to 2 channels, 48000 Hz or 320;
                                // otherwise bitsPerSample is divided by 1000, so 128000 becomes
                                // 128.
                                FFmpegSDK.getInstance().encodeAudio(workWavPath, info.channel == 0 ? 2 : info.channel, info.sampleRate == 0 ? 48000 : info.sampleRate, info.bitsPerSample == 0 ? 320 : info.bitsPerSample / 1000, savePath);
                            } else {
                                // A WAV target needs no encoding, so the render is just copied
                                // into the library.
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
        // Open dialogs are dismissed so none outlives the activity.
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        // Removes the work copies and the temporary WAV, then releases the player.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        FmodSound.getInstance().close();
    }
}
