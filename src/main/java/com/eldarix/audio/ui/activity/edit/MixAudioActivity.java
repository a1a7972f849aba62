/*
 * Mixes two or three audio files into one MP3 in the music library, letting the user shift the
 * later tracks in time and set each track's volume. initData parses the tracks from json, measures
 * their lengths, and wires up the duration views, volume bars and seek controls. A change of start
 * reloads MixMediaPlayManager through reloadPlayer, while a change of volume is sent to it
 * directly. The preview position lives in moment, advanced by a 100 ms tick on the main looper,
 * and startPlay, pausePlay and seekTo keep the tick, the player and the controls in step. Saving
 * builds an FFmpeg mix command from the same starts and volumes and reports its progress through a
 * main-looper handler.
 */
package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.MixMediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaBeans;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.customerview.MixAudioProgress;
import com.eldarix.audio.ui.customerview.MixMusicDurationView;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Mixes two or three audio tracks, each with its own volume; the third track row is rl_mix_2.
 */
public class MixAudioActivity extends BaseActivity<EditViewModel> {
    /**
     * Gson MediaBeans of the tracks, from the intent extra "json"; the first three are mixed.
     */
    String json;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.mix_view_0)
    MixMusicDurationView mixMusicDurationView0;
    @BindView(R.id.mix_view_1)
    MixMusicDurationView mixMusicDurationView1;
    @BindView(R.id.mix_view_2)
    MixMusicDurationView mixMusicDurationView2;
    @BindView(R.id.tv_audio_name_0)
    MyTextView mAudioName0;
    @BindView(R.id.tv_audio_name_1)
    MyTextView mAudioName1;
    @BindView(R.id.tv_audio_name_2)
    MyTextView mAudioName2;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_mix_vol_0)
    TextView mMixVolTv0;
    @BindView(R.id.sb_mix_vol_0)
    SeekBar mMixVolSb0;
    @BindView(R.id.tv_mix_vol_1)
    TextView mMixVolTv1;
    @BindView(R.id.sb_mix_vol_1)
    SeekBar mMixVolSb1;
    @BindView(R.id.tv_mix_vol_2)
    TextView mMixVolTv2;
    @BindView(R.id.sb_mix_vol_2)
    SeekBar mMixVolSb2;
    @BindView(R.id.rl_mix_2)
    RelativeLayout mMix2Layout;
    @BindView(R.id.mix_progress)
    MixAudioProgress mixAudioProgress;
    /**
     * The tracks being mixed, at most three and at least two once initData has passed its checks.
     */
    List<MediaBean> mediaBeans = new ArrayList<>();
    /**
     * Per track: length, start in the mix (the first track starts at 0) in ms, and volume slider.
     */
    int[] durations;
    int[] starts;
    /**
     * The volume sliders by track index. Both the preview and save read them as percentages.
     */
    SeekBar[] volBars;
    /**
     * The mix lasts as long as its longest track: the others are kept inside it.
     */
    int maxDuration = 0;
    /**
     * Play position in the mix, in ms, kept by a clock while the preview plays.
     */
    int moment = 0;
    /**
     * True while the preview plays. The checkbox and reloadPlayer read this flag rather than
     * asking the player.
     */
    boolean isPlaying = false;
    /**
     * Uptime of the last tick or seek. Each tick adds the time elapsed since then to moment.
     */
    private long lastTick;
    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    /**
     * Advances moment by the real elapsed time rather than a fixed 100, so late callbacks do not
     * make the clock drift; ticks at 1000 and 1130 add 130. At or past maxDuration it pauses,
     * rewinds the player and moment to 0, and does not reschedule itself.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            moment += (int) (now - lastTick);
            lastTick = now;
            if (moment >= maxDuration) {
                pausePlay();
                moment = 0;
                MixMediaPlayManager.getInstance().seekTo(0);
            } else {
                tickHandler.postDelayed(this, 100);
            }
            showMoment();
        }
    };
    String savePath = "";
    /**
     * Set when adLiveData posts true. Later saves of a non-free type then go straight to the save
     * dialog.
     */
    private boolean isShowAd = false;
    private CustomDialog mAdDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    /**
     * The app's own progress dialog, which shows the FFmpeg mix progress during save.
     */
    private ProgressDialog mOwnProgressDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_mix_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoadAd) {
                if (isLoadAd) {
                    // The default name is built from the mix menu title and the first track's
                    // song.
                    showSaveDialog(viewModel.getDefName(MixAudioActivity.this, R.string.menu_mix, mediaBeans.get(0).getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.menu_mix));
        mOwnProgressDialog = new ProgressDialog(this);
        mOwnProgressDialog.setTitle(getResString(R.string.editing));
        MediaBeans beans = null;
        // A malformed json string is caught and then treated like a missing one.
        try {
            beans = new Gson().fromJson(json, MediaBeans.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fewer than two tracks cannot be mixed, so the screen closes with the file-error toast.
        if (beans == null || beans.getMediaBeans() == null || beans.getMediaBeans().size() < 2) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // Keeps only the first three tracks, one per row: four beans become three, while two stay
        // two. The new list detaches the tracks from the subList view.
        mediaBeans = new ArrayList<>(beans.getMediaBeans().subList(0, Math.min(3, beans.getMediaBeans().size())));
        int count = mediaBeans.size();
        // These arrays are indexed by track. With two tracks their third entries go unused and the
        // third row is hidden.
        MixMusicDurationView[] views = {mixMusicDurationView0, mixMusicDurationView1, mixMusicDurationView2};
        MyTextView[] names = {mAudioName0, mAudioName1, mAudioName2};
        TextView[] volTvs = {mMixVolTv0, mMixVolTv1, mMixVolTv2};
        volBars = new SeekBar[]{mMixVolSb0, mMixVolSb1, mMixVolSb2};
        durations = new int[count];
        starts = new int[count];
        // maxDuration ends as the longest length; lengths of 90000 and 120000 give 120000.
        for (int i = 0; i < count; i++) {
            durations[i] = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBeans.get(i).getPath());
            maxDuration = Math.max(maxDuration, durations[i]);
        }
        mMix2Layout.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            final int track = i;
            names[i].setText("" + mediaBeans.get(i).getSong());
            // Each view receives its own length and the mix length, so it can draw the track's
            // share of the whole.
            views[i].setDuration(durations[i], maxDuration);
            if (i == 0) {
                // The first track is the base of the mix and the player: it always starts at 0.
                views[i].setOnTouchListener((v, event) -> true);
            } else {
                views[i].setOnStartTimeChangeListener(new MixMusicDurationView.OnStartTimeChangeListener() {
                    @Override
                    public void onStartTimeChange(int startTime) {
                        // The new start is used by both preview and save. The player receives
                        // starts only through setPlayAudio, so reloadPlayer loads every track
                        // again.
                        starts[track] = startTime;
                        isEdit = true;
                        reloadPlayer();
                    }
                });
            }
            volBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The percentage label follows the slider on every change.
                    volTvs[track].setText(progress + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isEdit = true;
                    // The player volume changes only when the drag ends. Progress is a percentage,
                    // so 75 becomes 0.75f.
                    MixMediaPlayManager.getInstance().setVolume(track, seekBar.getProgress() * 0.01f);
                }
            });
        }
        // The seek bar, the progress view and the label all span the whole mix.
        mPlaySeekbar.setMax(maxDuration);
        mixAudioProgress.setMaxProgress(maxDuration);
        mDurationTv.setText(TimeUtil.getTimeString(maxDuration));
        showMoment();

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    pausePlay();
                } else {
                    // Loads the tracks first if the player has none ready. startPlay checks again
                    // and reports a file error if loading failed.
                    if (!MixMediaPlayManager.getInstance().isReady()) {
                        reloadPlayer();
                    }
                    startPlay();
                }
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
                // Seeks once, when the finger lifts.
                seekTo(seekBar.getProgress());
            }
        });
        mixAudioProgress.setOnMixProgressChangeListener(new MixAudioProgress.OnMixProgressChangeListener() {
            @Override
            public void onChangeProgress(int moment) {
                seekTo(moment);
            }
        });
    }

    /**
     * A track beyond the list gives an empty path, and start() gives 0 for it, which is what the
     * player gets for the third slot when only two tracks are mixed.
     */
    private String path(int track) {
        return track < mediaBeans.size() ? mediaBeans.get(track).getPath() : "";
    }

    private int start(int track) {
        return track < starts.length ? starts[track] : 0;
    }

    /**
     * Loads the tracks with their starts and volumes at the current moment; a playing preview goes on.
     */
    private void reloadPlayer() {
        // Pauses first so the tick stops while the tracks reload, then restarts the preview if it
        // was playing. moment is kept, so the preview resumes from the same point.
        boolean wasPlaying = isPlaying;
        pausePlay();
        MixMediaPlayManager.getInstance().setPlayAudio(path(0), path(1), start(1), path(2), start(2), false);
        for (int i = 0; i < mediaBeans.size(); i++) {
            // Volumes are sent again after loading, taken from the current slider values.
            MixMediaPlayManager.getInstance().setVolume(i, volBars[i].getProgress() * 0.01f);
        }
        MixMediaPlayManager.getInstance().seekTo(moment);
        if (wasPlaying) {
            startPlay();
        }
    }

    private void startPlay() {
        // When the player is not ready, the box is unchecked and the tick is never started, so
        // moment stays put.
        if (!MixMediaPlayManager.getInstance().isReady()) {
            playCheck.setChecked(false);
            ToastUtils.showToast(getResString(R.string.file_error));
            return;
        }
        MixMediaPlayManager.getInstance().replay();
        isPlaying = true;
        playCheck.setChecked(true);
        // lastTick is reset to now, so the first tick counts only time spent playing and not the
        // pause before it.
        lastTick = SystemClock.uptimeMillis();
        // Any pending tick is removed first, so only one tick chain runs even if startPlay is
        // called twice.
        tickHandler.removeCallbacks(tick);
        tickHandler.postDelayed(tick, 100);
    }

    private void pausePlay() {
        // Stops the tick before pausing the player, so moment freezes at the pause point.
        tickHandler.removeCallbacks(tick);
        MixMediaPlayManager.getInstance().pause();
        isPlaying = false;
        playCheck.setChecked(false);
    }

    private void seekTo(int ms) {
        // moment jumps to the target and lastTick is reset, so the next tick measures from the
        // seek.
        moment = ms;
        lastTick = SystemClock.uptimeMillis();
        MixMediaPlayManager.getInstance().seekTo(ms);
        if (isPlaying) {
            // tracks that start later are timed again from the new moment
            MixMediaPlayManager.getInstance().pause();
            MixMediaPlayManager.getInstance().replay();
        }
        showMoment();
    }

    /**
     * Shows moment in all three places that display it: the seek bar, the mix progress view and
     * the time label.
     */
    private void showMoment() {
        mPlaySeekbar.setProgress(moment);
        mixAudioProgress.setMomentProgress(moment);
        mMomentTv.setText(TimeUtil.getTimeString(moment));
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                pausePlay();
                // For edit type 10004 when it is not free, non-VIP users who have not watched an
                // ad get the ad-or-pay dialog. In every other case the save dialog opens at once.
                if (viewModel.checkEditType(10004) != EditViewModel.TYPE_FREE) {
                    if (!APPConfig.isVip() && !isShowAd) {
                        showAdDialog();
                    } else {
                        showSaveDialog(viewModel.getDefName(this, R.string.menu_mix, mediaBeans.get(0).getSong()));
                    }
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_mix, mediaBeans.get(0).getSong()));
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
            // Outside toll mode the pay button is hidden. In toll mode the ad button is hidden
            // when the isAdOpen preference is false.
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else {
                if (!((boolean) SPUtils.getParam("isAdOpen", true))) {
                    ok.setVisibility(View.GONE);
                }
            }
            v2.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v2.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                // Huawei devices go to the Huawei pay screen and all others go to the general one.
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
            dialog.setCanCancel(false);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mSaveDialog.doDismiss();
            });
            dialogView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                String fileName = name.getText().toString();
                // An empty field falls back to the default name shown as the hint.
                save(TextUtils.isEmpty(fileName) ? def : fileName);
                mSaveDialog.doDismiss();
            });
        });
    }

    final void showSaveResultDialog() {
        // The CloseAudioSelectEvent is posted before the result dialog shows. Its OK button
        // finishes this screen and opens the audio library.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogView) -> {
            dialog.setCanCancel(true);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    /**
     * Mixes the tracks with their starts and volumes into MUSIC/name.mp3.
     */
    private void save(String name) {
        mOwnProgressDialog.setMsg(getResString(R.string.changing));
        // The dialog's range is the mix length, the same value runCmds receives together with the
        // command.
        mOwnProgressDialog.setMaxProgress(maxDuration);
        mOwnProgressDialog.show();
        // Spaces are removed from the name: "my mix" gives the music library path followed by
        // mymix.mp3.
        savePath = AppFileUtil.getMusicLibPath() + name.replace(" ", "") + ".mp3";
        List<String> inputs = new ArrayList<>();
        float[] volumes = new float[mediaBeans.size()];
        for (int i = 0; i < mediaBeans.size(); i++) {
            inputs.add(mediaBeans.get(i).getPath());
            // Uses the same percentage-to-factor scale as the preview, so 50 becomes 0.5f.
            volumes[i] = volBars[i].getProgress() * 0.01f;
        }
        // The command builder gets a copy of starts, so later changes on screen do not alter its
        // inputs.
        String[] cmd = FFmpegUtil.mixAudio(inputs, starts.clone(), volumes, savePath);
        // The handler runs on the main looper, so progress, finish and failure messages can update
        // dialogs directly.
        FFmpegHandler ffmpegHandler = new FFmpegHandler(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case FFmpegHandler.MSG_PROGRESS:
                        mOwnProgressDialog.setProgress(message.arg1);
                        break;
                    case FFmpegHandler.MSG_FINISH:
                        // On success the output file is passed to the media scanner, then the
                        // result dialog opens.
                        mOwnProgressDialog.setProgressOk();
                        AppFileUtil.mediaScanner(savePath);
                        showSaveResultDialog();
                        break;
                    case FFmpegHandler.MSG_FAILURE:
                        mOwnProgressDialog.setError();
                        ToastUtils.showToast(getResString(R.string.save_error));
                        break;
                }
                return false;
            }
        }));
        // Hands AppExecutors.runDbIO a single-command list together with the mix length, instead
        // of running FFmpeg in the click handler.
        AppExecutors.runDbIO(() -> ffmpegHandler.runCmds(Collections.singletonList(cmd), maxDuration));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so it cannot fire after destroy. Any open save dialogs are
        // dismissed and the mix player is released.
        tickHandler.removeCallbacks(tick);
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        MixMediaPlayManager.getInstance().release();
    }
}
