/*
 * Applies Huawei space-render presets to one audio file and saves the result. initData parses the
 * MediaBean from json and fills the type strip. It also fills musicBeans, the preset list of the
 * chosen type; the preset adapter's selected index points into that list everywhere. A preset tap
 * runs the trial gate and maybe a full-screen ad, then do3d replays the source or renders it with
 * HAESpaceRenderFile. callBack plays the render and records it in mTempSavePath. Save copies that
 * file into the music library under a chosen name. The shared MediaPlayManager's progress
 * callbacks drive the seek bar unless the user is dragging it.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAESpaceRenderFile;
import com.huawei.hms.audioeditor.sdk.SpaceRenderExtensionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderMode;
import com.huawei.hms.audioeditor.sdk.SpaceRenderPositionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderRotationParams;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.Huawei3dBean;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.Huawei3dMusicAdapter;
import com.eldarix.audio.ui.adapter.HuaweiMusicTypeAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 3D music (Huawei space render) editor, opened by the audio picker (edit type 30008): a strip of
 * 3D types (surround, direction, extension) and the presets of the chosen type, each rendered by
 * HAESpaceRenderFile as SpaceAudioActivity renders, played, and saved into the music library.
 */
public class Huawei3dMusicActivity extends BaseActivity<EditViewModel> {
    /** Preset types: 0 is the original; 1-3 surround, 11-13 direction, 21-22 extension. */
    static final int TYPE_ORIGINAL = 0;

    /**
     * Filled from the "json" extra before initData; if it is absent, Gson yields null and initData
     * closes the screen.
     */
    @Autowired(name = "json")
    String json;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.rv_3d_type)
    RecyclerView mTypeRv;
    @BindView(R.id.rv_3d_music)
    RecyclerView mMusicRv;

    /**
     * Parsed once in initData; its path is both the playback source and the render input, and its
     * song name goes into default file names.
     */
    private MediaBean mediaBean;
    private HuaweiMusicTypeAdapter typeAdapter;
    private Huawei3dMusicAdapter musicAdapter;
    /**
     * The list musicAdapter shows. It is cleared and refilled in place on a type change, so the
     * adapter keeps the same list object.
     */
    private final List<Huawei3dBean> musicBeans = new ArrayList<>();
    private HAESpaceRenderFile haeSpaceRenderFile;
    private ProgressDialog progressDialog;
    private CustomDialog mAdDialog, mSaveDialog, mSaveResultDialog;
    /**
     * Set only by a successful render; save refuses until a file exists at this path.
     */
    private String mTempSavePath = "";
    private String savePath = "";
    /**
     * True while a render runs; onDestroy cancels the renderer only then.
     */
    private boolean isDoTask = false;
    /**
     * True while the user drags the seek bar, so playing() does not move the thumb under the
     * finger.
     */
    private boolean lockSeekBar = false;
    TTAdNative mTTAdNative;
    TTFullScreenVideoAd ttFullScreenVideoAd;

    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onSuccess(String outPath) {
            // The flag is cleared on the callback's thread; playback, the path and the dialog are
            // handled on the main thread.
            isDoTask = false;
            runOnUiThread(() -> {
                // The render starts playing at once, and its path is kept so save can copy it.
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
                    // The renderer's progress is shown as is on the dialog, whose maximum is set
                    // to 100 in initView.
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            // On failure only the dialog closes, and mTempSavePath still holds the previous
            // successful render, if any.
            isDoTask = false;
            LogUtils.d("Processing failed." + errorCode);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onCancel() {
            isDoTask = false;
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_huawei_3d_music;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.huawei_3d_music));
        // Built once and reused for every render; it is not cancelable, so only the callbacks
        // close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // The default name joins the selected preset's name and the song: preset
                    // "Wide" with song "Rain" gives "Wide-Rain", which getDefName then turns into
                    // the suggested name.
                    showSaveDialog(viewModel.getDefName(Huawei3dMusicActivity.this, musicBeans.get(musicAdapter.getSelect()).getName() + "-" + mediaBean.getSong()));
                }
            }
        });
    }

    @Override
    protected void initData() {
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // Created in rotation mode; setPreset switches the mode to suit each preset before every
        // render.
        haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.ROTATION);

        List<Huawei3dBean> types = new ArrayList<>();
        // The number in each type bean is the category presets() expects: 0 gives presets 1-3, 1
        // gives 11-13 and 2 gives 21-22.
        types.add(new Huawei3dBean(getResString(R.string.space_audio_1), R.drawable.ic_d3, 0));
        types.add(new Huawei3dBean(getResString(R.string.space_audio_0), R.drawable.ic_audio_type, 1));
        types.add(new Huawei3dBean(getResString(R.string.space_audio_2), R.drawable.ic_sound_effect, 2));
        typeAdapter = new HuaweiMusicTypeAdapter(types, this);
        mTypeRv.setLayoutManager(new GridLayoutManager(this, 3));
        mTypeRv.setAdapter(typeAdapter);
        typeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A type switch replaces the preset list and reselects index 0, the original, so
                // the selected index always lies inside the new list.
                typeAdapter.setSelect(position);
                musicBeans.clear();
                musicBeans.addAll(presets(types.get(position).getType()));
                musicAdapter.setSelect(0);
            }
        });

        // The screen opens on category 0's presets, matching the first type in the strip.
        musicBeans.addAll(presets(0));
        musicAdapter = new Huawei3dMusicAdapter(musicBeans, this);
        mMusicRv.setLayoutManager(new LinearLayoutManager(this));
        mMusicRv.setAdapter(musicAdapter);
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                musicAdapter.setSelect(position);
                // Playback is paused before any ad or render starts.
                MediaPlayManager.getInstance().pause();
                // Trial uses as on the sound effect screen: counted for non-VIP users in toll
                // mode, blocked after the tenth.
                int clickTime = (int) SPUtils.getParam("huawei3dMusic", 0);
                // The counter is read and stored only for non-VIP users in toll mode; everyone
                // else skips both the count and the block.
                if (clickTime > 10 && !APPConfig.isVip() && APPConfig.isToll()) {
                    showVipDialog(getResString(R.string.huawei_3d_music) + "为专业版功能");
                } else {
                    showClickAd();
                    int updateClickTime = clickTime + 1;
                    if (APPConfig.isToll() && !APPConfig.isVip()) {
                        SPUtils.setParam("huawei3dMusic", updateClickTime);
                        // The toast shows the remaining tries: a stored count of 0 becomes 1, and
                        // the toast shows 10 - 1 + 1 = 10.
                        ToastUtils.showToast("剩余体验次数：" + (10 - updateClickTime + 1));
                    }
                }
            }
        });

        // The duration sets the seek bar's maximum, so bar progress and player positions share one
        // unit and seekTo can take the progress directly.
        int duration = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax(duration);
        mDurationTv.setText(TimeUtil.getTimeString(duration));
        mAudioNameTv.setText("" + mediaBean.getSong());
        // Loads the source without playing, so the first checkbox tap has a prepared file to
        // start.
        initPlay(false, mediaBean.getPath());
        playCheck.setOnClickListener(v -> {
            // With a prepared file, the checkbox resumes or pauses it; otherwise it reloads the
            // source, playing only if the box is now checked.
            if (MediaPlayManager.getInstance().isReady()) {
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            } else {
                initPlay(playCheck.isChecked(), mediaBean.getPath());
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
                // The seek applies only to a ready player; otherwise the moved thumb just stays
                // where it was dropped.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
    }

    /** The presets of a 3D type (0 surround, 1 direction, 2 extension), the original first. */
    private List<Huawei3dBean> presets(int category) {
        List<Huawei3dBean> list = new ArrayList<>();
        // The original always comes first, so index 0, which a type switch selects, is always
        // TYPE_ORIGINAL.
        list.add(new Huawei3dBean("原声", R.mipmap.icon_yuanshen, TYPE_ORIGINAL));
        if (category == 0) {
            list.add(new Huawei3dBean("顺时针环绕", R.mipmap.icon_hongda, 1));
            list.add(new Huawei3dBean("逆时针环绕", R.mipmap.icon_hongda, 2));
            list.add(new Huawei3dBean("快速环绕", R.mipmap.icon_hongda, 3));
        } else if (category == 1) {
            list.add(new Huawei3dBean("左侧", R.mipmap.icon_audio_left, 11));
            list.add(new Huawei3dBean("右侧", R.mipmap.icon_audio_right, 12));
            list.add(new Huawei3dBean("远处", R.mipmap.icon_qianzhi, 13));
        } else {
            list.add(new Huawei3dBean("宽广", R.mipmap.icon_kuanguang, 21));
            list.add(new Huawei3dBean("全景", R.mipmap.icon_lingting, 22));
        }
        return list;
    }

    /** Sets the render mode and parameters of a preset, in SpaceAudioActivity's units. */
    static void setPreset(HAESpaceRenderFile file, int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
                // Start in front of the listener; one turn in 6 s (2 s for the fast one).
                file.changeSpaceRenderMode(SpaceRenderMode.ROTATION);
                // Traced: type 1 passes (0, 1, 0, 6, 1), type 2 passes (0, 1, 0, 6, 0) and type 3
                // passes (0, 1, 0, 2, 1).
                file.setRotationParams(new SpaceRenderRotationParams(0f, 1f, 0f, type == 3 ? 2 : 6, type == 2 ? 0 : 1));
                break;
            case 11:
            case 12:
            case 13:
                file.changeSpaceRenderMode(SpaceRenderMode.POSITION);
                // Type 11 places the source at x = -1, type 12 at x = 1, and type 13 at y = 4; the
                // other coordinates stay 0.
                file.setSpacePositionParams(type == 11 ? new SpaceRenderPositionParams(-1f, 0f, 0f)
                        : type == 12 ? new SpaceRenderPositionParams(1f, 0f, 0f) : new SpaceRenderPositionParams(0f, 4f, 0f));
                break;
            case 21:
            case 22:
                file.changeSpaceRenderMode(SpaceRenderMode.EXTENSION);
                // Both extension presets use 1 as the first value and differ only in angle: 180
                // for 21 and 360 for 22.
                file.setExtensionParams(new SpaceRenderExtensionParams(1f, type == 21 ? 180 : 360));
                break;
            // TYPE_ORIGINAL and unknown types leave the renderer's mode and parameters as they
            // were; do3d never passes the original here.
            default:
                break;
        }
    }

    public void showClickAd() {
        // App.isShowOpenAd is one counter shared across the app, bumped on every tap that passes
        // the trial gate. A non-VIP user with ads on gets a full-screen ad when it reaches 5, 10,
        // 15 and so on.
        App.isShowOpenAd++;
        if (!APPConfig.isVip() && App.isShowOpenAd % 5 == 0 && (boolean) SPUtils.getParam("isAdOpen", true)) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_AD_CODE_ID")
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            // Each outcome of the ad load ends in do3d: a load error, a null ad, or the user
            // closing a shown ad. So with an ad, the render waits until the ad closes.
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtils.e("onError->code=" + code + ",msg=" + msg);
                    do3d();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    ttFullScreenVideoAd = ad;
                    if (ttFullScreenVideoAd == null) {
                        do3d();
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
                            do3d();
                            // The ad object is dropped after use, so a later ad turn loads a new
                            // one.
                            ttFullScreenVideoAd = null;
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    ttFullScreenVideoAd.showFullScreenVideoAd(Huawei3dMusicActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        } else {
            do3d();
        }
    }

    /** The original replays the source; any other preset renders it into the work directory. */
    private void do3d() {
        // The selection is read when do3d runs, not when the tap happened, so a different preset
        // picked while an ad showed is the one rendered.
        int type = musicBeans.get(musicAdapter.getSelect()).getType();
        // The original needs no render: the source file simply plays again, and no progress dialog
        // appears.
        if (type == TYPE_ORIGINAL) {
            playCheck.setChecked(true);
            initPlay(true, mediaBean.getPath());
            return;
        }
        isEdit = true;
        progressDialog.setProgress(0);
        progressDialog.show();
        // Mode and parameters are set right before the apply; each output is named "huawei" plus
        // the current time in milliseconds, so one render does not overwrite another.
        setPreset(haeSpaceRenderFile, type);
        isDoTask = true;
        haeSpaceRenderFile.applyAudioFile(mediaBean.getPath(), AppFileUtil.getWorkPath(), "huawei" + System.currentTimeMillis(), callBack);
    }

    private void initPlay(boolean isPlay, String path) {
        if (isPlay) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        // Each initPlay registers this listener again with the shared player, whichever file it
        // loads.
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
                // When playback ends, the bar and time return to zero and the checkbox unchecks,
                // so the next tap starts playback again.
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

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // Save needs an existing render and a non-original selection: choosing the
                // original after a render also refuses the save.
                if (!new File(mTempSavePath).exists() || musicBeans.get(musicAdapter.getSelect()).getType() == TYPE_ORIGINAL) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }
                String defName = viewModel.getDefName(this, musicBeans.get(musicAdapter.getSelect()).getName() + "-" + mediaBean.getSong());
                // Unlike the text-to-speech screen, VIP users and free edit types both go straight
                // to naming; only non-VIP users on a paid type see the ad dialog.
                if (viewModel.checkEditType(30008) != EditViewModel.TYPE_FREE && !APPConfig.isVip()) {
                    showAdDialog();
                } else {
                    showSaveDialog(defName);
                }
                break;
        }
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
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
                ok.setVisibility(View.GONE);
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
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
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String newName = mNameEd.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    newName = defaultName;
                }
                // The render's extension is kept: for a temporary file ending in ".wav" and the
                // name "Rain", this becomes the music library path + "Rain.wav".
                savePath = AppFileUtil.getMusicLibPath() + newName + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                // The copy runs on the main thread before the result dialog, and the temporary
                // render stays in the work directory.
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }

    private void showSaveResultDialog() {
        // Announces the saved file with CloseAudioSelectEvent before showing the dialog whose ok
        // button closes this screen and opens the library.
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
        // The renderer is cancelled only during a render, while the shared player is released in
        // every case.
        if (isDoTask) {
            haeSpaceRenderFile.cancel();
        }
        MediaPlayManager.getInstance().release();
    }
}
