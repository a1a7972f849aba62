/*
 * Lets the user shape an audio file with a ten-band equalizer, hear the processed result and save
 * a copy into the music library. initView parses the media passed in as JSON and prepares a
 * progress dialog. initData builds the band list, loads the source into the shared player and
 * wires the playback controls. Pressing apply may count a use and may show a full-screen video ad
 * in showClickAd, after which startHaiWei runs the equalizer on the file; callBack receives the
 * output path, plays it and stores it in mTempSavePath. Saving copies that temporary file under a
 * chosen name, after a VIP or ad check for paid edit types.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAEEqualizerFile;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.EqualizerBean;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.EqualizerAdapter;
import com.eldarix.audio.ui.customerview.ChildPresenter;
import com.eldarix.audio.ui.customerview.EqualizerView;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EqualizerActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    /**
     * Injected by the router from the launching request; initView turns it into mediaBean.
     */
    @Autowired
    String json;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    /**
     * Used as a horizontal list of band sliders; its adapter reports band changes through
     * onValuesChange.
     */
    @BindView(R.id.rv_equalizer)
    ChildPresenter mEqualizerRecycle;

    @BindView(R.id.equalizer_view)
    EqualizerView equalizerView;
    @BindView(R.id.tv_set)
    TextView mSetTv;

    private MediaBean mediaBean;
    private EqualizerAdapter equalizerAdapter;
    /**
     * Path of the latest processed output, set in callBack.onSuccess; save refuses to proceed when
     * no file exists at this path.
     */
    private String mTempSavePath = "";
    private CustomDialog mSaveResultDialog, mSaveDialog, mAdDialog;
    private String savePath = "";
    private HAEEqualizerFile haeEqualizerFile;
    /**
     * True while an equalizer task runs; onDestroy cancels only when it is set, since
     * haeEqualizerFile is not created until the first apply.
     */
    private boolean isDoTask = false;
    /**
     * Set while the user drags the seek bar so playback updates do not move the thumb under the
     * finger.
     */
    private boolean lockSeekBar = false;
    private ProgressDialog progressDialog;
    TTAdNative mTTAdNative;
    TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Receives the equalizer task's results; every UI change inside is posted through
     * runOnUiThread so views are touched only on the main thread.
     */
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onSuccess(String outPath) {
            // Cleared before posting, so an activity destroyed after completion does not try to
            // cancel a finished task.
            isDoTask = false;
            runOnUiThread(() -> {
                // Starts the processed file at once so the user hears the new setting, and checks
                // the play box to match.
                initPlay(true, outPath);
                playCheck.setChecked(true);
                mTempSavePath = outPath;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgress(int progress) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    // Progress is shown against the dialog's max of 100 set in initView.
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            isDoTask = false;
            LogUtils.d("Processing failed." + errorCode);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(getResString(R.string.save_error));
                // Shows the apply button again so the user can retry with the same band values.
                mSetTv.setVisibility(View.VISIBLE);
            });
        }

        @Override
        public void onCancel() {
            isDoTask = false;
            LogUtils.d("Processing processing.");
            runOnUiThread(() -> {
            });
        }
    };
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_equalizer;
    }

    /**
     * Reads the incoming media; when it cannot be parsed the screen closes, and initData returns
     * early because mediaBean is still null.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.menu_equalizer));
        // Gson returns null for null or empty JSON; finish() does not stop this method, so the
        // following lines still run, and initData returns at once.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
        }

        // Not cancelable, so the user cannot dismiss it while processing runs; callBack dismisses
        // it on success or failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
    }

    @Override
    protected void initData() {
        // Matches the failure path in initView, where finish() was called but layout setup
        // continues.
        if (mediaBean == null) {
            return;
        }
        // Ten bands from 31Hz to 16000Hz, each starting at 0; the adapter's values array is what
        // startHaiWei later hands to the equalizer.
        List<EqualizerBean> equalizerBeans = new ArrayList<>();
        equalizerBeans.add(new EqualizerBean("31Hz", 0));
        equalizerBeans.add(new EqualizerBean("62Hz", 0));
        equalizerBeans.add(new EqualizerBean("125Hz", 0));
        equalizerBeans.add(new EqualizerBean("250Hz", 0));
        equalizerBeans.add(new EqualizerBean("500Hz", 0));
        equalizerBeans.add(new EqualizerBean("1000Hz", 0));
        equalizerBeans.add(new EqualizerBean("2000Hz", 0));
        equalizerBeans.add(new EqualizerBean("4000Hz", 0));
        equalizerBeans.add(new EqualizerBean("8000Hz", 0));
        equalizerBeans.add(new EqualizerBean("16000Hz", 0));
        equalizerAdapter = new EqualizerAdapter(equalizerBeans, this);
        mEqualizerRecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mEqualizerRecycle.setAdapter(equalizerAdapter);

        // The seek bar's max is the file's duration, so its progress uses the same units that
        // playing() reports and seekTo takes.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText(mediaBean.getSong() + "");
        // Loads the source without starting it, so the screen opens silent with the play box
        // unchecked.
        initPlay(false, mediaBean.getPath());

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs the click has already toggled the box; if the player is
                // ready the new state picks replay or pause, otherwise the source is loaded again
                // and started only when the box is now checked.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }
                } else {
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
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once on release rather than on every step of the drag.
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
        // Any band change shows the apply button and redraws the response curve from the adapter's
        // current values.
        equalizerAdapter.setOnEqualizerValuesChangeListener(new EqualizerAdapter.OnEqualizerValuesChangeListener() {
            @Override
            public void onValuesChange() {
                mSetTv.setVisibility(View.VISIBLE);
                equalizerView.setData(equalizerAdapter.getValues());
            }
        });
    }

    @Override
    protected void initViewModel() {
        // When the view model reports a finished ad, the save dialog opens just as it does for a
        // VIP user.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShowAd) {
                if (isShowAd) {
                    showSaveDialog(viewModel.getDefName(EqualizerActivity.this, R.string.menu_equalizer, mediaBean.getSong()));
                    EqualizerActivity.this.isShowAd = true;
                }
            }

        });
    }


    /**
     * playAudio starts playback while setPlayAudio only loads; either way the player's listener is
     * replaced, so the latest call drives the seek bar, time text and play box.
     */
    private void initPlay(boolean isPlay, String pathUrl) {
        //初始化播放器
        if (isPlay) {
            MediaPlayManager.getInstance().playAudio(pathUrl);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(pathUrl);
        }
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
            }

            @Override
            public void playStart(int currentLen, int totalLen) {

            }

            @Override
            public void playing(int currentLen, int totalLen) {
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(currentLen);
                    mMomentTv.setText(TimeUtil.getTimeString(currentLen));
                }
            }

            @Override
            public void playEnd(int currentLen, int totalLen) {
                // At the end of playback the bar and time reset to zero and the box unchecks, so
                // the next click starts again.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int currentLen, int totalLen) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int currentLen, int totalLen) {
                playCheck.setChecked(true);
            }
        });
    }

    /**
     * Counts every apply press in App.isShowOpenAd; for a non-VIP user on each multiple of five
     * (5th, 10th and so on) with ads enabled in preferences, it loads a full-screen video ad and
     * runs the equalizer once the ad closes or fails to load. In the other cases it runs the
     * equalizer at once.
     */
    public void showClickAd() {
        App.isShowOpenAd++;
        LogUtils.d("showAd->" + App.isShowOpenAd + "," + App.isShowOpenAd % 5);
        if (!APPConfig.isVip() && App.isShowOpenAd % 5 == 0) {//非会员每5次展示一次广告
            if ((boolean) SPUtils.getParam("isAdOpen", true)) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_AD_CODE_ID")//广告位id
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次广告请求为预加载
                        .build();
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtils.e("onError->code=" + code + ",msg=" + message);
                        // A load failure still runs the equalizer, so the user is not blocked by
                        // the ad.
                        startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        ttFullScreenVideoAd = ad;
                        if (ttFullScreenVideoAd == null) {
                            return;
                        }
                        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdVideoBarClick() {
                            }

                            @Override
                            public void onAdClose() {
                                // Processing starts when the ad is closed, not when it is shown.
                                startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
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
                        // Shows the ad over this activity.
                        ttFullScreenVideoAd.showFullScreenVideoAd(EqualizerActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }
                });
            } else {
                startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
            }
        } else {
            // Appending the current time in milliseconds gives each run its own output name in the
            // work directory.
            startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
        }
    }

    /**
     * Handles back, save and apply; ButterKnife binds this method to the three ids.
     */
    @OnClick({R.id.tv_set, R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Playback is paused before any dialog opens.
                MediaPlayManager.getInstance().pause();
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }

                // When edit type 10011 is not free, a VIP user goes straight to naming the file
                // and others must watch an ad or pay first.
                if (viewModel.checkEditType(10011) != EditViewModel.TYPE_FREE) {
                    if (APPConfig.isVip()) {
                        showSaveDialog(viewModel.getDefName(this, R.string.menu_equalizer, mediaBean.getSong()));
                    } else {
                        showAdDialog();
                    }
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_equalizer, mediaBean.getSong()));
                }
                break;
            case R.id.tv_set:
                LogUtils.d("data:" + Arrays.toString(equalizerAdapter.getValues()));
                MediaPlayManager.getInstance().pause();
                // The preference counter "equalizer" tracks uses; once it is above 5, a non-VIP
                // user gets the VIP dialog when APPConfig.isToll() is true.
                if ((int)SPUtils.getParam("equalizer",0)>5) {
                    if (!APPConfig.isVip() && APPConfig.isToll()) {
                        showVipDialog(getResString(R.string.menu_equalizer) + "为专业版功能");
                    } else {
                        // Here the user is a VIP or isToll() is false, so processing runs without
                        // the use limit.
                        showClickAd();
                        int e=(int)SPUtils.getParam("equalizer",0)+1;
                        if (APPConfig.isToll()&& !APPConfig.isVip()){
                            SPUtils.setParam("equalizer",e);
                            ToastUtils.showToast("剩余体验次数：" + (5 - e+1));
                        }
                    }
                }else {
                    showClickAd();
                    // Trace: stored 0 gives e = 1, stores 1 and the toast shows 5 - 1 + 1 = 5;
                    // stored 5 gives e = 6 and the toast shows 0, and the next press hits the
                    // limit above.
                    int e=(int)SPUtils.getParam("equalizer",0)+1;
                    if (APPConfig.isToll()&& !APPConfig.isVip()){
                        SPUtils.setParam("equalizer",e);
                        ToastUtils.showToast("剩余体验次数：" + (5 - e+1));
                    }
                }

                break;
        }
    }

    /**
     * Offers an ad or payment to a non-VIP user. A finished ad comes back through adLiveData in
     * initViewModel and opens the save dialog.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView mTitleTv = v.findViewById(R.id.tv_title);
            TextView mMsgTv = v.findViewById(R.id.tv_msg);
            TextView mOkTv = v.findViewById(R.id.tv_ok);
            TextView mCancelTv = v.findViewById(R.id.tv_cancel);
            mTitleTv.setText(getResString(R.string.title));
            mMsgTv.setText(getResString(R.string.vip_msg_edit));
            mOkTv.setText(getResString(R.string.vip_msg_edit_ad));
            mCancelTv.setText(getResString(R.string.vip_msg_edit_pay));
            // The pay option is hidden when isToll() is false. When it is true, the ad option is
            // hidden if ads are switched off in preferences.
            if (!APPConfig.isToll()) {
                mCancelTv.setVisibility(View.GONE);
            } else {
                if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
                    mOkTv.setVisibility(View.GONE);
                }
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                // The payment screen depends on App.isHuaweiDevice.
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
     * Shows progress from 0 and marks the screen as edited. It then runs a fresh equalizer object
     * on inputPath with eqValues, writing outName into the work directory. Results arrive through
     * callBack.
     */
    private void startHaiWei(String inputPath, String outName, int[] eqValues) {
        isEdit = true;
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        // Hides the apply button until the bands change again or the task fails.
        mSetTv.setVisibility(View.INVISIBLE);
        haeEqualizerFile = new HAEEqualizerFile();//Instantiate the equalizer object
        haeEqualizerFile.setEqValueOfFile(eqValues);//Equalizer values
        // Set just before the task starts so that closing the screen mid-run cancels it in
        // onDestroy.
        isDoTask = true;
        haeEqualizerFile.applyAudioFile(inputPath, AppFileUtil.getWorkPath(), outName, callBack);
    }

    /**
     * Asks for a file name and copies the processed file into the music library under it; the
     * dialog cannot be cancelled by tapping outside.
     */
    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText mNameEd = v.findViewById(R.id.ed_file_name);
            mNameEd.setHint(defaultName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String newName = mNameEd.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    newName = defaultName;
                }
                // An empty name falls back to defaultName, and the extension comes from the
                // temporary file; for example a temp file ending in .mp3 and the name Song give
                // the music library path plus Song.mp3.
                savePath = AppFileUtil.getMusicLibPath() + newName + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                // The copy runs after the dialog is dismissed; the media scan makes the new file
                // visible to the system media library.
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }

    private void showSaveResultDialog() {
        // Posts a CloseAudioSelectEvent on the default EventBus before the result dialog is shown.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                finish();//关闭音频编辑页面
                JumpUtils.goAudioLib();
            });
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a task that is still running; callBack clears the flag on success, failure
        // or cancel.
        if (isDoTask) {
            haeEqualizerFile.cancel();//Cancel the operation to exit
        }
        // The player is a shared singleton, so it is released here to stop whichever file this
        // screen last loaded.
        MediaPlayManager.getInstance().release();
    }
}
