/*
 * Turns typed text into a WAV file with the HMS AI dubbing engine. initData builds the engine with
 * a callback and fills a three-column speaker grid from the engine's "zh" speakers. The speed and
 * volume bars only echo their progress until synthesis reads them. Save first checks for text and
 * a selected speaker. It then opens the name dialog directly, or shows the ad/pay dialog for a
 * paid edit type without VIP; after an ad, that path returns through adLiveData. speak() sets
 * pcmPath and savePath, which the callback uses off the UI thread to build, scan and optionally
 * play the file. isDoTask lets onDestroy stop a synthesis still running.
 */
package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingCallback;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConfig;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingEngine;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.TextToAudioAdapter;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.audio.utils.WavUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Text to speech: the text typed in ed_huawei_ai is spoken with the chosen speaker, speed and
 * volume. Opened by JumpUtils.goTextToAudio() with no extras.
 */
public class TextToAudioActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_text_to_audio)
    RecyclerView mRecycleView;
    @BindView(R.id.ed_huawei_ai)
    EditText mEdHuaweiAi;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedBar;
    @BindView(R.id.sb_vol_control)
    SeekBar mVolBar;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.tv_vol)
    TextView mVolTv;
    @BindView(R.id.switch_speaker)
    SwitchButton mSpeakerSwitch;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;

    /**
     * Holds the speaker selection; speak() reads the chosen speaker back through getSelectBean.
     */
    private TextToAudioAdapter textToAudioAdapter;
    private HAEAiDubbingEngine haeAiDubbingEngine;
    private CustomDialog mAdDialog, mSaveDialog, mSaveResultDialog;
    /**
     * Both paths are set by speak() before each synthesis and read by the callback. For the name
     * "demo" they become the work path + "demo.pcm" and the music library path + "demo.wav".
     */
    private String pcmPath = "";
    private String savePath = "";
    /**
     * The rate from the latest audio piece; pcm2Wav writes it into the WAV header on completion.
     */
    private int sampleRate;
    /**
     * Set by speak() and cleared on error or synthesis-complete; onDestroy stops the engine only
     * while it is true.
     */
    private boolean isDoTask = false;

    /**
     * The engine reports on a worker thread: PCM pieces are appended to pcmPath, and on completion
     * the PCM becomes a WAV file in the music library.
     */
    private final HAEAiDubbingCallback callback = new HAEAiDubbingCallback() {
        @Override
        public void onError(String taskId, int errorCode) {
            // The flag is cleared on the callback's thread; the view work is posted with
            // runOnUiThread because views may only be touched on the main thread.
            isDoTask = false;
            LogUtils.d("AiDubbing onError " + errorCode);
            runOnUiThread(() -> {
                lottieAnimationView.cancelAnimation();
                ToastUtils.showToast(getResString(R.string.save_error));
            });
        }

        @Override
        public void onAudioAvailable(String taskId, byte[] audioData, int rate) {
            sampleRate = rate;
            // The true flag appends, so each streamed piece extends one PCM file; speak() deletes
            // the old file first, so a reused name starts empty.
            AppFileUtil.writeBufferToFile(audioData, pcmPath, true);
        }

        @Override
        public void onEvent(String taskId, int eventId) {
            // Every other event id is ignored; only synthesis-complete turns the PCM into the
            // final file.
            if (eventId != HAEAiDubbingEngine.EVENT_SYNTHESIS_COMPLETE) {
                return;
            }
            isDoTask = false;
            // Wraps the PCM as mono 16-bit WAV at the reported rate. The PCM is then deleted, and
            // the WAV is scanned so media apps can list it.
            WavUtil.pcm2Wav(new File(pcmPath), 1, sampleRate, 16, savePath);
            new File(pcmPath).delete();
            AppFileUtil.mediaScanner(savePath);
            runOnUiThread(() -> {
                lottieAnimationView.cancelAnimation();
                // The switch decides only whether the new file plays at once; the result dialog
                // shows either way.
                if (mSpeakerSwitch.isChecked()) {
                    MediaPlayManager.getInstance().playAudio(savePath);
                }
                showSaveResultDialog();
            });
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_text_to_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.text_to_audio));
    }

    @Override
    protected void initViewModel() {
        // Reached after an ad from the ad dialog; true leads to the same name dialog that a free
        // or VIP save opens directly.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(TextToAudioActivity.this, R.string.text_to_audio, ""));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // This first config only fixes the language so the speaker list can be read; speak()
        // replaces it with the full settings through updateConfig.
        haeAiDubbingEngine = new HAEAiDubbingEngine(new HAEAiDubbingConfig().setLanguage("zh"));
        haeAiDubbingEngine.setAiDubbingCallback(callback);
        textToAudioAdapter = new TextToAudioAdapter(haeAiDubbingEngine.getSpeaker("zh"), this);
        mRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycleView.setAdapter(textToAudioAdapter);
        textToAudioAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a speaker marks the screen as edited through the base class's isEdit
                // flag.
                textToAudioAdapter.setSelect(position);
                isEdit = true;
            }
        });
        mSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, and speak() passes that same number unchanged
                // to the engine as the speed; the volume bar works the same way.
                mSpeedTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mVolTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @OnClick({R.id.ll_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Playback of an earlier result is paused before the checks, even when the save is
                // then refused.
                MediaPlayManager.getInstance().pause();
                // Text that is only whitespace counts as empty, but accepted text is spoken as
                // typed, untrimmed.
                if (TextUtils.isEmpty(mEdHuaweiAi.getText().toString().trim())) {
                    ToastUtils.showToast(getResString(R.string.text_to_audio_no_text));
                    return;
                }
                if (textToAudioAdapter.getSelectBean() == null) {
                    ToastUtils.showToast(getResString(R.string.text_to_audio_no_speaker));
                    return;
                }
                // For a paid edit type, VIP users name the file directly and everyone else gets
                // the ad/pay choice; a free type always goes straight to naming.
                if (viewModel.checkEditType(10014) != EditViewModel.TYPE_FREE) {
                    if (APPConfig.isVip()) {
                        showSaveDialog(viewModel.getDefName(this, R.string.text_to_audio, ""));
                    } else {
                        showAdDialog();
                    }
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.text_to_audio, ""));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Speaks the text into MUSIC/<name>.wav with the chosen speaker, speed and volume.
     */
    private void speak(String name) {
        // Not null here, because onClick refuses to open the save path until a speaker is
        // selected.
        HAEAiDubbingSpeaker speaker = textToAudioAdapter.getSelectBean();
        // The speaker's name is parsed as the int voice type, so a name that is not a number
        // throws NumberFormatException before synthesis starts.
        HAEAiDubbingConfig config = new HAEAiDubbingConfig()
                .setSpeed(mSpeedBar.getProgress())
                .setVolume(mVolBar.getProgress())
                .setType(Integer.parseInt(speaker.getName()))
                .setLanguage(speaker.getLanguage());
        haeAiDubbingEngine.updateConfig(config);
        pcmPath = AppFileUtil.getWorkPath() + name + ".pcm";
        // Needed because the callback appends: without this, a leftover PCM with the same name
        // would be prefixed to the new audio.
        new File(pcmPath).delete();
        savePath = AppFileUtil.getMusicLibPath() + name + ".wav";
        lottieAnimationView.playAnimation();
        // Set before speak() so an activity closed mid-synthesis still stops the engine in
        // onDestroy.
        isDoTask = true;
        // The two mode flags are OR-ed into one int; the audio comes back through the callback,
        // not as a return value.
        haeAiDubbingEngine.speak(mEdHuaweiAi.getText().toString(), HAEAiDubbingEngine.QUEUE_FLUSH | HAEAiDubbingEngine.OPEN_STREAM);
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView cancel = v.findViewById(R.id.tv_cancel);
            title.setText(getResString(R.string.title));
            msg.setText(getResString(R.string.vip_msg_edit));
            ok.setText(getResString(R.string.vip_msg_edit_ad));
            cancel.setText(getResString(R.string.vip_msg_edit_pay));
            // Outside toll mode the pay button is hidden. In toll mode, the ad button is hidden
            // when the stored isAdOpen flag, which defaults to true, is false.
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else {
                if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
                    ok.setVisibility(View.GONE);
                }
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                // The ad's outcome comes back through adLiveData, which initViewModel turns into
                // the save dialog.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                // Huawei devices are sent to a separate payment screen.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText mNameEd = v.findViewById(R.id.ed_file_name);
            mNameEd.setHint(defaultName);
            // Not cancelable, so the dialog closes only through its cancel or save button.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String newName = mNameEd.getText().toString();
                // An empty field falls back to the default name shown as the hint.
                if (TextUtils.isEmpty(newName)) {
                    newName = defaultName;
                }
                mSaveDialog.doDismiss();
                // The dialog is dismissed before synthesis starts, so only the animation shows
                // while the engine works.
                speak(newName);
            });
        });
    }

    private void showSaveResultDialog() {
        // Posts CloseAudioSelectEvent on the default EventBus before the dialog appears; its ok
        // button then closes this screen and opens the audio library.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is stopped only during a synthesis, while the shared player is released in
        // every case.
        if (isDoTask) {
            haeAiDubbingEngine.stop();
        }
        MediaPlayManager.getInstance().release();
    }
}
