/*
 * Applies one of 17 preset effects to a single audio file, plays the result, and copies it into
 * the music library on request. initView parses the injected JSON into a MediaBean. initData
 * builds the preset grid and loads the source into the shared MediaPlayManager. Tapping a preset
 * clears the last result, counts trial uses, and goes through showClickAd, which may show a
 * full-screen ad before doSoundEffect. doSoundEffect picks the scene, sound-field or equalizer
 * processor by index, and all three report to the one callBack, whose onSuccess plays the output
 * and records mTempSavePath. Saving needs that path, may first pass through an ad or pay dialog,
 * and ends in the save and result dialogs.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.AudioParameters;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAEEqualizerFile;
import com.huawei.hms.audioeditor.sdk.HAESceneFile;
import com.huawei.hms.audioeditor.sdk.HAESoundFieldFile;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.SoundEffectBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.SoundEffectAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SoundEffectActivity extends BaseActivity<EditViewModel> {

    /**
     * Preset list whose order is the dispatch key in doSoundEffect, so inserting or moving an
     * entry changes which processor and which values a grid position uses.
     */
    List<SoundEffectBean> soundEffectBeans = new ArrayList<>();
    /**
     * Raw MediaBean JSON written by the generated ARouter injector.
     */
    String json;
    @BindView(R.id.rv_sound_effect)
    RecyclerView mSoundEffectRv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    private SoundEffectAdapter soundEffectAdapter;
    private MediaBean mediaBean;
    private CustomDialog mAdDialog, mSaveDialog, mSaveResultDialog;
    private ProgressDialog progressDialog;
    /**
     * Output path of the most recent successful run for the selected preset. It is cleared on
     * every preset tap and set only in callBack.onSuccess, so save can only copy a result that
     * belongs to the current selection.
     */
    private String mTempSavePath = "";
    private String savePath = "";
    private HAESceneFile haeSceneFile;
    private HAESoundFieldFile haeSoundFieldFile;
    private HAEEqualizerFile haeEqualizerFile;
    /**
     * The three flags are set just after the matching processor object is built and cleared by
     * callBack. onDestroy reads them to decide which processor to cancel.
     */
    private boolean isDoSceneTask = false;
    private boolean isDoSoundFieldTask = false;
    private boolean isDoEqualizerTask = false;
    TTAdNative mTTAdNative;
    /**
     * True while the user drags the seek bar, so that playing() updates do not pull the thumb away
     * from the finger.
     */
    private boolean lockSeekBar = false;
    TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Shared by all three processors. View work is posted through runOnUiThread, so views are only
     * touched on the main thread whatever thread the SDK reports from.
     */
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onSuccess(String path) {
            isDoSceneTask = false;
            isDoSoundFieldTask = false;
            isDoEqualizerTask = false;
            runOnUiThread(() -> {
                initPlay(true, path);
                playCheck.setChecked(true);
                mTempSavePath = path;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFail(final int errorcode) {
            isDoSceneTask = false;
            isDoSoundFieldTask = false;
            isDoEqualizerTask = false;
            LogUtils.d("Processing failed." + errorcode);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onCancel() {
            isDoEqualizerTask = false;
            LogUtils.d("Processing processing.");
            runOnUiThread(() -> {

            });
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_sound_effect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.menu_effect));
        // json is filled by the ARouter injector before this runs. If the JSON does not parse,
        // finish() is called but the method does not return, so the dialog is still built, and
        // initData returns at once with mediaBean null.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
    }

    @Override
    protected void initData() {
        if (mediaBean == null) {
            return;
        }
        // Index 0 replays the source. Indices 1–4 give a type for setTypeOfFile on the scene
        // processor, and 5–8 give a type for the sound-field processor. The same number, such as
        // 0, therefore selects different effects in the two ranges.
        soundEffectBeans.add(new SoundEffectBean("原声", new int[]{-1}, R.mipmap.icon_yuanshen));
        soundEffectBeans.add(new SoundEffectBean("电话听筒", new int[]{1}, R.mipmap.icon_tingtong));
        soundEffectBeans.add(new SoundEffectBean("广播", new int[]{0}, R.mipmap.icon_guangbo));
        soundEffectBeans.add(new SoundEffectBean("水下", new int[]{2}, R.mipmap.icon_water));
        soundEffectBeans.add(new SoundEffectBean("留声机", new int[]{3}, R.mipmap.icon_liushengji));
        soundEffectBeans.add(new SoundEffectBean("宽广", new int[]{0}, R.mipmap.icon_kuanguang));
        soundEffectBeans.add(new SoundEffectBean("前置", new int[]{1}, R.mipmap.icon_qianzhi));
        soundEffectBeans.add(new SoundEffectBean("聆听", new int[]{2}, R.mipmap.icon_lingting));
        soundEffectBeans.add(new SoundEffectBean("宏大", new int[]{3}, R.mipmap.icon_hongda));
        // Indices 9–16 hold whole SDK equalizer arrays, which are passed as they are to
        // setEqValueOfFile.
        soundEffectBeans.add(new SoundEffectBean("流行", AudioParameters.EQUALIZER_POP_VALUE, R.mipmap.icon_liuxing));
        soundEffectBeans.add(new SoundEffectBean("古典", AudioParameters.EQUALIZER_CLASSICAL_VALUE, R.mipmap.icon_gudian));
        soundEffectBeans.add(new SoundEffectBean("爵士", AudioParameters.EQUALIZER_JAZZ_VALUE, R.mipmap.icon_jazz));
        soundEffectBeans.add(new SoundEffectBean("摇滚", AudioParameters.EQUALIZER_ROCK_VALUE, R.mipmap.icon_yaogun));
        soundEffectBeans.add(new SoundEffectBean("R&B", AudioParameters.EQUALIZER_RB_VALUE, R.mipmap.icon_rb));
        soundEffectBeans.add(new SoundEffectBean("民谣", AudioParameters.EQUALIZER_BALLADS_VALUE, R.mipmap.icon_minyao));
        soundEffectBeans.add(new SoundEffectBean("舞曲", AudioParameters.EQUALIZER_DANCE_MUSIC_VALUE, R.mipmap.icon_wuqu));
        soundEffectBeans.add(new SoundEffectBean("中国风", AudioParameters.EQUALIZER_CHINESE_STYLE_VALUE, R.mipmap.icon_zhongguofeng));
        soundEffectAdapter = new SoundEffectAdapter(soundEffectBeans, this);
        // Four columns, so the 17 presets fill five rows.
        mSoundEffectRv.setLayoutManager(new GridLayoutManager(this, 4));
        mSoundEffectRv.setAdapter(soundEffectAdapter);
        // The duration is truncated to int and used as the seek bar maximum. It must be in the
        // same unit as the positions given to playing() and seekTo.
        int totalDuration = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax(totalDuration);
        mDurationTv.setText(TimeUtil.getTimeString(totalDuration));
        mAudioNameTv.setText("" + mediaBean.getSong());
        // Loads the source without starting it, so the first press of the play box can replay it.
        initPlay(false, mediaBean.getPath());
        soundEffectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is recorded before processing, because doSoundEffect and the save
                // path both read it back from the adapter.
                soundEffectAdapter.setSelected(position);
                // Nothing is saved for the new effect until it has a result.
                mTempSavePath = "";
                MediaPlayManager.getInstance().pause();
                // Trial counter stored under "soundEffect". From 0, taps read 0..10 and pass, and
                // the toast counts down from 10 (10-1+1) to 0 (10-11+1). The twelfth tap reads 11,
                // which is >10, and is blocked, so 11 runs are allowed.
                int clickTime = (int) SPUtils.getParam("soundEffect", 0);
                // The limit and the counter apply only to non-VIP users of the paid build. VIP
                // users, or any non-paid build, process without limit and are never counted.
                if (clickTime > 10 && !APPConfig.isVip() && APPConfig.isToll()) {
                    showVipDialog(getResString(R.string.menu_effect) + "为专业版功能");
                } else {
                    // Processing starts inside showClickAd, either directly or after an ad closes.
                    showClickAd();
                    int updateClickTime = clickTime + 1;
                    if (APPConfig.isToll() && !APPConfig.isVip()) {
                        SPUtils.setParam("soundEffect", updateClickTime);
                        ToastUtils.showToast("剩余体验次数：" + (10 - updateClickTime + 1));
                    }
                }
            }
        });
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the player is ready, the box's new checked state chooses between replay and
                // pause. Before that, the original file is loaded again, started only if the box
                // is now checked, and any processed result is not used.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }
                } else {
                    // mediaBean is assumed non-null here. This listener is attached only after
                    // initData has passed its null check.
                    initPlay(playCheck.isChecked(), mediaBean.getPath());
                }
            }
        });
        playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses progress updates for the duration of the drag.
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The unlock comes first so that later playing() ticks resume. The seek and the
                // time label run only when the player is ready, so a drag before loading just
                // moves the thumb.
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
    }

    @Override
    protected void initViewModel() {
        // When adLiveData emits true, the save dialog opens with a default name built from the
        // preset name and the song. This is the same name the direct save path uses.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                if (o) {
                    showSaveDialog(viewModel.getDefName(SoundEffectActivity.this, soundEffectAdapter.getSelectedBean().getName() + "-" + mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    private boolean isShowAd = false;

    public void showClickAd() {
        // The global counter grows on every preset tap. For non-VIP users an ad is tried when it
        // reaches a multiple of 5, e.g. 5, 10 or 15, so taps reaching 6–9 go straight to
        // processing.
        App.isShowOpenAd++;
        LogUtils.d("showAd->" + App.isShowOpenAd + "," + App.isShowOpenAd % 5);
        if (!APPConfig.isVip() && App.isShowOpenAd % 5 == 0) {
            // If ads are switched off in preferences, the fifth tap processes at once like the
            // others.
            boolean isAdOpen = (boolean) SPUtils.getParam("isAdOpen", true);
            if (!isAdOpen) {
                doSoundEffect();
                return;
            }
            // A fresh native ad loader is created for each attempt.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            // A vertical full-screen video slot with the preload type is requested.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_AD_CODE_ID")
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // A load error still runs the effect, so a failed ad does not block
                    // processing.
                    LogUtils.e("onError->code=" + code + ",msg=" + msg);
                    doSoundEffect();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    ttFullScreenVideoAd = ad;
                    if (ttFullScreenVideoAd == null)
                        return;
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            doSoundEffect();
                            if (ttFullScreenVideoAd != null) {
                                ttFullScreenVideoAd = null;
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    // The ad is shown as soon as it loads, without waiting for the cached
                    // callbacks.
                    ttFullScreenVideoAd.showFullScreenVideoAd(SoundEffectActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        } else {
            doSoundEffect();
        }
    }

    private void doSoundEffect() {
        // Selected index ranges: 0 is the original, 1–4 scene, 5–8 sound field, and 9 and above
        // equalizer. For example, index 6 goes to startSoundFieldHaiWei with type {1}.
        int selected = soundEffectAdapter.getSelected();
        // Selection 0 replays the source file and starts no processing, so there is nothing to
        // save; saving rejects index 0.
        if (selected == 0) {
            // The box is checked before playback starts, so the control already shows playing when
            // the player callbacks arrive.
            playCheck.setChecked(true);
            initPlay(true, mediaBean.getPath());
        } else if (selected > 0 && selected < 5) {
            // Each run gets a new output name from the current time, so runs do not overwrite each
            // other in the work folder.
            startSceneHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), soundEffectBeans.get(selected).getValues());
        } else if (selected > 4 && selected < 9) {
            startSoundFieldHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), soundEffectBeans.get(selected).getValues());
        } else {
            startEqualizerHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), soundEffectBeans.get(selected).getValues());
        }
    }

    // 初始化音频，按需自动播放
    private void initPlay(boolean isAutoPlay, String playPath) {
        // playAudio loads and starts the file, while setPlayAudio only prepares it.
        if (isAutoPlay) {
            // 初始化并播放
            MediaPlayManager.getInstance().playAudio(playPath);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(playPath);
        }
        // A new listener replaces the previous one on every call. The processed and source files
        // both report to the same seek bar and time label.
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
            }

            @Override
            public void playStart(int currentDuration, int totalDuration) {
            }

            @Override
            public void playing(int currentDuration, int totalDuration) {
                // Position updates are dropped while the user drags, and onStopTrackingTouch then
                // applies the chosen position.
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(currentDuration);
                    mMomentTv.setText(TimeUtil.getTimeString(currentDuration));
                }
            }

            @Override
            public void playEnd(int currentDuration, int totalDuration) {
                // At the end of playback the bar and label reset to zero and the box is unchecked,
                // so the next press goes through replay.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int currentDuration, int totalDuration) {
                // Pause and restart only keep the check box in line with the player; they do not
                // move the seek bar.
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int currentDuration, int totalDuration) {
                playCheck.setChecked(true);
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
                MediaPlayManager.getInstance().pause();
                // Refuses to save when the current preset has no result file, or when the original
                // (index 0) is selected, because that path never runs processing.
                if (!new File(mTempSavePath).exists() || soundEffectAdapter.getSelected() == 0) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }
                // A non-free edit type requires VIP status or the ad/pay dialog before saving. A
                // free type goes straight to naming the file.
                if (viewModel.checkEditType(10011) != EditViewModel.TYPE_FREE) {
                    if (APPConfig.isVip()) {
                        showSaveDialog(viewModel.getDefName(this, soundEffectAdapter.getSelectedBean().getName() + "-" + mediaBean.getSong()));
                    } else {
                        showAdDialog();
                    }
                } else {
                    showSaveDialog(viewModel.getDefName(this, soundEffectAdapter.getSelectedBean().getName() + "-" + mediaBean.getSong()));
                }
                break;
        }
    }

    /**
     * 非会员保存时提示看广告或开通会员的弹框
     */
    private void showAdDialog() {
        // The dialog can be dismissed. Its OK button starts the view model's ad flow, and its
        // cancel button opens a payment page chosen by device type.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                TextView tvTitle = v.findViewById(R.id.tv_title);
                TextView tvMsg = v.findViewById(R.id.tv_msg);
                TextView tvOk = v.findViewById(R.id.tv_ok);
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                tvTitle.setText(getResString(R.string.title));
                tvMsg.setText(getResString(R.string.vip_msg_edit));
                tvOk.setText(getResString(R.string.vip_msg_edit_ad));
                tvCancel.setText(getResString(R.string.vip_msg_edit_pay));
                // A free build hides the pay button. A paid build with ads disabled hides the ad
                // button, leaving only payment.
                if (!APPConfig.isToll()) {//如果不收费
                    tvCancel.setVisibility(View.GONE);
                } else {
                    boolean isAdOpen = (boolean) SPUtils.getParam("isAdOpen", true);
                    if (!isAdOpen) {
                        tvOk.setVisibility(View.GONE);
                    }
                }

                // The ad flow is started before this dialog is dismissed. Its result comes back
                // through adLiveData, observed in initViewModel.
                v.findViewById(R.id.tv_ok)
                        .setOnClickListener(v1 -> {
                            viewModel.showAd(SoundEffectActivity.this);
                            mAdDialog.doDismiss();
                        });
                // Huawei devices get their own payment route; all others use the generic one.
                v.findViewById(R.id.tv_cancel)
                        .setOnClickListener(v1 -> {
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

    /*
     * 开始音效处理
     * */
    private void startSceneHaiWei(String music, String fileName, int[] values) {
        // The progress dialog is reset to 0 before it is shown, so a run never starts from the
        // last run's value.
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        // A new processor is built for each run and replaces any earlier one in the field.
        haeSceneFile = new HAESceneFile();
        haeSceneFile.setTypeOfFile(values[0]);
        // The flag is set after the processor exists, so onDestroy never calls cancel on a null
        // processor. It is set before applyAudioFile, so even a run that reports at once is
        // covered.
        isDoSceneTask = true;
        haeSceneFile.applyAudioFile(music, AppFileUtil.getWorkPath(), fileName, callBack);
    }

    private void startSoundFieldHaiWei(String music, String fileName, int[] values) {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        haeSoundFieldFile = new HAESoundFieldFile();
        // Sound-field and scene processing take only the first value of the preset array.
        haeSoundFieldFile.setTypeOfFile(values[0]);
        isDoSoundFieldTask = true;
        haeSoundFieldFile.applyAudioFile(music, AppFileUtil.getWorkPath(), fileName, callBack);
    }

    private void startEqualizerHaiWei(String music, String fileName, int[] values) {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        haeEqualizerFile = new HAEEqualizerFile();
        // The equalizer takes the whole band array instead of a single type.
        haeEqualizerFile.setEqValueOfFile(values);
        isDoEqualizerTask = true;
        haeEqualizerFile.applyAudioFile(music, AppFileUtil.getWorkPath(), fileName, callBack);
    }


    /**
     * 显示保存弹框
     */
    private void showSaveDialog(String name) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                EditText nameEd = v.findViewById(R.id.ed_file_name);
                // The default name is shown only as a hint. Leaving the field empty saves under
                // that name.
                nameEd.setHint(name);
                dialog.setCanCancel(false);
                v.findViewById(R.id.tv_cancel)
                        .setOnClickListener(v1 -> {
                            mSaveDialog.doDismiss();
                        });
                v.findViewById(R.id.tv_save)
                        .setOnClickListener(v1 -> {
                            // Non-empty input is used exactly as typed, with no trimming.
                            String inputName = nameEd.getText().toString();
                            if (TextUtils.isEmpty(inputName)) {
                                inputName = name;
                            }
                            // The file's extension comes from the temporary result. For example, a
                            // temp file "…/huawei42.wav" saved as "Pop-Song" becomes the music
                            // library path plus "Pop-Song.wav".
                            savePath = AppFileUtil.getMusicLibPath() + inputName + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                            mSaveDialog.doDismiss();
                            // The file is copied and not moved, so the temporary result stays in
                            // the work folder. The media scan makes the copy visible to other
                            // apps.
                            FileUtils.copyFile(mTempSavePath, savePath);
                            AppFileUtil.mediaScanner(savePath);
                            showSaveResultDialog();
                        });
            }
        });
    }

    /**
     * 显示保存结果弹框
     */
    private void showSaveResultDialog() {
        // CloseAudioSelectEvent is posted before the result dialog appears, for whichever
        // receivers are subscribed. OK closes this screen and opens the audio library.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                // The result dialog can be dismissed without pressing OK, which leaves this screen
                // open.
                v.findViewById(R.id.tv_ok)
                        .setOnClickListener(v1 -> {
                            mSaveResultDialog.doDismiss();
                            finish();
                            JumpUtils.goAudioLib();
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only tasks whose flag is still set are cancelled. Flags cleared by success or failure
        // skip the cancel call.
        if (isDoEqualizerTask) {
            haeEqualizerFile.cancel();
        }
        if (isDoSceneTask) {
            haeSceneFile.cancel();
        }
        if (isDoSoundFieldTask) {
            haeSoundFieldFile.cancel();
        }
        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd = null;
        }
        // The shared player is released here, so leaving this screen also stops any playback it
        // started.
        MediaPlayManager.getInstance().release();
    }
}
