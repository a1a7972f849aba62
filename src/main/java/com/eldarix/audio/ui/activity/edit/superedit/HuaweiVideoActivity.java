/*
 * Lets the user pick a video, pull its audio out with FFmpeg, split that audio into one stem
 * (vocals, accompaniment, an instrument) with the audio separation SDK, preview the stem over the
 * silent video, and save a new video that uses the stem as its soundtrack. On start, the FFmpeg
 * handler receives progress for the extraction into tempMp3Path and also receives thumbnails for
 * the frame strip. Tapping a grid entry runs a local or cloud separation of that file and stores
 * the output path on the adapter entry. Playback then drives two singletons together: the main
 * player shows the video muted, and the mix player plays the stem. Saving goes through pay, ad and
 * VIP checks before FFmpeg encodes and muxes the result into the video library.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.MixMediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.bean.VideoEditInfo;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.HuaweiEditAdapter;
import com.eldarix.audio.ui.adapter.VideoFrameAdapter;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.audio.utils.VideoExtractFrameAsyncUtils;
import com.eldarix.audio.video.Mp4Utils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HuaweiVideoActivity extends BaseActivity<EditViewModel> {
    /**
     * Injected by ARouter from the route extras; initData parses it with Gson into mediaVideoBean,
     * so it must hold a serialized MediaBean before initData runs.
     */
    @Autowired
    String json;
    private boolean lockSeekBar = false;

    /**
     * Cloud separation client; it is created in initData, loads the extra cloud instrument list,
     * and runs the tasks for grid positions above 10.
     */
    private HAEAudioSeparationFile haeAudioSeparationFile;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.rv_audio_huawei)
    RecyclerView recyclerView;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;

    /**
     * Fed one VideoEditInfo at a time by the handler's message 200 as thumbnails are extracted.
     */
    private VideoFrameAdapter videoFrameAdapter;

    /**
     * Shared callback set on MediaPlayManager; it updates the time views and keeps
     * MixMediaPlayManager paused, restarted or rewound together with the video.
     */
    private MediaPlayInterface mediaPlayInterface;

    /**
     * Holds the grid entries and the selected index, and each entry's separation result path,
     * which acts as a per-entry cache so a second tap replays instead of separating again.
     */
    private HuaweiEditAdapter huaweiEditAdapter;

    private static final int PERMISSION_REQUEST_CODE = 1000;  //系统权限管理页面的参数
    private CustomDialog mPermissionDialog;
    private CustomDialog mSaveDialog, mSaveResultDialog;
    private CustomDialog mAdDialog;
    private ProgressDialog mCustomProgressDialog;
    android.app.ProgressDialog progressDialog;

    /**
     * Set just before a cloud separation starts and cleared in every terminal callback; onDestroy
     * cancels the cloud task only while this is true.
     */
    private boolean isDoTask = false;
    /**
     * Local-separation counterpart of isDoTask, checked in onDestroy before cancelAllTasks.
     */
    private boolean isDoLocalTask = false;


    /**
     * Path of the separation result currently on screen; the save button refuses to continue
     * unless this file exists.
     */
    private String mTempSavePath = "";//临时文件保存路径

    MediaBean mediaVideoBean;
    /**
     * Written on the background thread in save and then read by the FFmpeg completion handlers for
     * media scanning.
     */
    String savePath = "";
    /**
     * Display name of the selected entry, used as the prefix of the default file name "type-song".
     */
    private String defType = "";

    @Override
    protected int layoutId() {
        return R.layout.activity_video_huawei;
    }

    @Override
    protected void initView(Bundle state) {

    }

    @Override
    protected void initViewModel() {
        // Fires after the rewarded ad started from showAdDialog; a true value opens the save
        // dialog, so saving continues only once the ad reports success.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    isShowAd = true;
                    showSaveDialog((viewModel).getDefName(HuaweiVideoActivity.this, defType + "-" + mediaVideoBean.getSong()));
                }
            }
        });
    }

    /**
     * Grid entries; indices 0 to 10 are the eleven built-in local stems added in initData, and
     * cloud instruments are appended after them, which is what doHuawei's pos > 10 test relies on.
     */
    List<MediaEditBean> data = new ArrayList<>();

    /**
     * Audio track extracted from the video; every separation reads this file, and onDestroy
     * deletes it with the rest of the work folder.
     */
    private String tempMp3Path = AppFileUtil.getWorkPath() + "temp.mp3";

    @Override
    protected void initData() {
        if (!APPConfig.isVip()){
            AdController.getInstance().showFullAd(this, "YOUR_FULL_AD_CODE_ID");//华为音频特效
        }
        // Must run before anything below that reads mediaVideoBean, including the duration lookup
        // and initSurfaceView.
        mediaVideoBean = new Gson().fromJson(json, MediaBean.class);
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);

        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing_msg));
        progressDialog.setCancelable(false);
        mTitleTv.setText(getResString(R.string.huawei_video));

        // Progress dialog for the audio extraction; the handler's FFmpeg messages move it, and it
        // is replaced again further down before extraction starts.
        mCustomProgressDialog = new ProgressDialog(this);
        mCustomProgressDialog.setMsg(getResString(R.string.changing_video_huawei));
        // The seek bar uses the duration read from the file by the player manager, while the frame
        // strip and progress view use the bean's own duration.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaVideoBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));

        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playing(int curPos, int dur) {
                videoPlayProgressView.setMomentProgress(curPos);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(curPos));
            }

            @Override
            public void playStart(int curPos, int dur) {
                mPlayIv.setVisibility(View.GONE);
            }

            @Override
            public void playerReady() {

            }

            @Override
            public void playEnd(int curPos, int dur) {
                mPlayIv.setVisibility(View.VISIBLE);
                // The mix player only holds audio when the selected entry already has a result
                // path, so it is touched only in that case; after the video ends it is rewound to
                // 0 and paused so the next play starts both from the beginning.
                if (huaweiEditAdapter != null && huaweiEditAdapter.getSelect() != -1 && !TextUtils.isEmpty(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath())) {
                    MixMediaPlayManager.getInstance().seekTo(0);
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playPause(int curPos, int dur) {
                mPlayIv.setVisibility(View.VISIBLE);
                if (huaweiEditAdapter != null && huaweiEditAdapter.getSelect() != -1 && !TextUtils.isEmpty(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath())) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playRestart(int curPos, int dur) {
                mPlayIv.setVisibility(View.GONE);
                if (huaweiEditAdapter != null && huaweiEditAdapter.getSelect() != -1 && !TextUtils.isEmpty(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath())) {
                    MixMediaPlayManager.getInstance().replay();
                }
            }
        };
        // Runs before initPlay so the surface callback and the player interface are attached
        // before the first source is loaded.
        initSurfaceView();
        // Posted so the RecyclerView has been laid out and getWidth is not 0 when the thumbnail
        // count is computed.
        mFrameRv.post(() -> {
            // One thumbnail for each 39 dp of strip width plus two spare, e.g. a 1080 px strip
            // with dp2px(39) = 117 gives 1080 / 117 = 9 by integer division, plus 2, so 11 frames.
            int frames = mFrameRv.getWidth() / dp2px(39) + 2;
            LogUtils.d("frame count=" + frames + "," + mFrameRv.getWidth() + "," + dp2px(39));

            // Clears thumbnails from an earlier session so the extractor writes into an empty
            // folder.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // The extractor posts each frame to handler as message 200, which appends it to
            // videoFrameAdapter on the main thread.
            VideoExtractFrameAsyncUtils thumbnailsForEdit = new VideoExtractFrameAsyncUtils(500, handler);
            thumbnailsForEdit.getVideoThumbnailsInfoForEdit(mediaVideoBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, mediaVideoBean.getDuration(), frames);
        });

        // Loads the video without starting it; playback begins only from the check box, the
        // surface tap or a finished separation.
        initPlay(false, mediaVideoBean.getPath());

        // The check box holds the intended state: checked means play. Once the player is ready it
        // toggles both players; before that it loads the source and starts it only if checked.
        playCheck.setOnClickListener(v -> {
            if (MediaPlayManager.getInstance().isReady()) {
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                    if (huaweiEditAdapter != null && huaweiEditAdapter.getSelect() != -1 && !TextUtils.isEmpty(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath())) {
                        MixMediaPlayManager.getInstance().replay();
                    }
                } else {
                    MediaPlayManager.getInstance().pause();

                    if (huaweiEditAdapter != null && huaweiEditAdapter.getSelect() != -1 && !TextUtils.isEmpty(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath())) {
                        MixMediaPlayManager.getInstance().pause();
                    }

                }
            } else {
                initPlay(playCheck.isChecked(), mediaVideoBean.getPath());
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

            // Seeking happens only when the finger lifts, and only on the main player; the time
            // label uses the format without milliseconds here.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            // Pressing on the frame strip pauses both players so the cursor can be dragged without
            // audio running ahead.
            @Override
            public void onViewDown(int moment, int maxProgress) {
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().pause();

                }

                if (MixMediaPlayManager.getInstance().isReady()) {
                    MixMediaPlayManager.getInstance().pause();

                }
            }

            // On release both players seek to the dragged moment and resume, keeping the stem
            // aligned with the video frame.
            @Override
            public void onViewUp(int moment, int maxProgress) {
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(moment);
                    MediaPlayManager.getInstance().replay();
                }

                if (MixMediaPlayManager.getInstance().isReady()) {
                    MixMediaPlayManager.getInstance().seekTo(moment);
                    MixMediaPlayManager.getInstance().replay();
                }

            }

            @Override
            public void onChangeProgress(int moment, int maxProgress) {
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));

            }
        });
        // The third argument of each entry is the type string sent to the separation SDK; the
        // order here fixes positions 0 to 10.
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_renshen), "vocals"));

        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_zhuchang), "leadvocals"));

        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_banzoubanchang), "leadbackacc"));
        data.add(new MediaEditBean(R.drawable.ic_accomp_gary, getResString(R.string.huawei_banzhou), "accomp"));
        data.add(new MediaEditBean(R.drawable.ic_bass_gary, getResString(R.string.huawei_diyin), "bass"));
        data.add(new MediaEditBean(R.drawable.ic_accomp_gary, getResString(R.string.huawei_guanxian), "brassstring"));
        data.add(new MediaEditBean(R.drawable.ic_drums_gary, getResString(R.string.huawei_gu), "drums"));
        data.add(new MediaEditBean(R.drawable.ic_violin_gary, getResString(R.string.huawei_xian), "string"));
        data.add(new MediaEditBean(R.drawable.ic_piano_gary, getResString(R.string.huawei_gangqin), "piano"));
        data.add(new MediaEditBean(R.drawable.ic_guitar_gary, getResString(R.string.huawei_e_jita), "eguitar"));
        data.add(new MediaEditBean(R.drawable.ic_guitar_gary, getResString(R.string.huawei_d_jita), "aguitar"));

        // Three columns, so the eleven built-in entries fill three full rows and two cells of a
        // fourth before any cloud entries.
        huaweiEditAdapter = new HuaweiEditAdapter(this, data, R.layout.item_media_edit);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        recyclerView.setAdapter(huaweiEditAdapter);
        huaweiEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.root_edit:
                        // Position 0 is always free; any other position sends non-VIP users to the
                        // pay page when toll mode is on, and the tap then has no other effect.
                        if (position > 0) {
                            if (!APPConfig.isVip()) {
                                if (APPConfig.isToll()) {
                                    JumpUtils.goPay();
                                    return;
                                }
                            }
                        }
                        // Selection changes before the separation starts because the result
                        // callbacks store their output path on whatever entry is selected when
                        // they run.
                        huaweiEditAdapter.setSelect(position);
                        // Nothing is saved for the new entry until it has a result.
                        mTempSavePath = "";
                        // Pauses the preview so the old stem is not heard while the new one is
                        // being produced.
                        MediaPlayManager.getInstance().pause();
                        isEdit = true;
                        defType = data.get(position).getName();
                        if (!APPConfig.isVip()){
                            AdController.getInstance().showFullAd(HuaweiVideoActivity.this, "YOUR_FULL_AD_CODE_ID");
                        }

                        // The name gets the current time in milliseconds so repeated separations
                        // write different output names in the work folder.
                        doHuawei(tempMp3Path, "huawei" + System.currentTimeMillis(), position);
                        break;

                    default:
                        break;
                }
            }

        });

        haeAudioSeparationFile = new HAEAudioSeparationFile();
        // Asks the cloud service for its instrument list; every returned instrument is appended
        // after the built-in entries and so lands at index 11 or higher, which routes it to cloud
        // separation.
        haeAudioSeparationFile.getInstruments(new SeparationCloudCallBack<List<SeparationBean>>() {
            @Override
            public void onFinish(List<SeparationBean> list) {
                LogUtils.d("getInstruments onFinish=" + list.toString());
                // Icons are chosen with the accurate flag set, so known names get grey icons and
                // unknown names fall back as getImgResByString describes.
                for (int i = 0; i < list.size(); i++) {
                    data.add(new MediaEditBean(getImgResByString(list.get(i).getInstrument(), true), list.get(i).getDesc(), list.get(i).getInstrument(), true));
                }
                huaweiEditAdapter.setNewData(data);
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.d("getInstruments onError=" + errorCode);
            }
        });
        // Replaces the dialog built near the top of this method, so the extraction messages below
        // drive this instance with this message.
        mCustomProgressDialog = new ProgressDialog(HuaweiVideoActivity.this);
        mCustomProgressDialog.setMsg("声悦分离算法正在初始化，请稍后");
        // The FFmpeg SDK reports to the shared handler, so the extraction that follows shows
        // progress in mCustomProgressDialog.
        FFmpegSDK.getInstance().init(handler);
        // An empty path calls finish, and the existence check below then only shows the toast
        // again when the file is missing, so extraction never starts for a missing file.
        if (TextUtils.isEmpty(mediaVideoBean.getPath())) {
            ToastUtils.showToast("您选择的文件不存在");
            finish();
        }
        // Writes the extracted audio to tempMp3Path, which must exist before any separation can be
        // run on it.
        if (new File(mediaVideoBean.getPath()).exists()) {
            FFmpegSDK.getInstance().videoToMp3(mediaVideoBean.getPath(), tempMp3Path);
        } else {
            ToastUtils.showToast("您选择的文件不存在");

        }


    }

    /**
     * Main-thread handler used for two sources: FFmpeg extraction progress and video thumbnails
     * (message 200).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Starts the dialog at 20 of 100 so it shows some progress before the first real
                // update.
                case FFmpegHandler.MSG_BEGIN: {
                    LogUtils.d("MSG_BEGIN");
                    mCustomProgressDialog.setMaxProgress(100);
                    mCustomProgressDialog.setProgress(20);
                    mCustomProgressDialog.show();
                    break;
                }
                // arg1 is the current value and arg2 the maximum, e.g. arg1 = 30, arg2 = 60 shows
                // the bar half full.
                case FFmpegHandler.MSG_PROGRESS: {
                    int progress = msg.arg1;
                    int max = msg.arg2;
                    LogUtils.d("MSG_PROGRESS," + progress + "/" + max);
                    mCustomProgressDialog.setMaxProgress(max);
                    mCustomProgressDialog.setProgress(progress);

                    break;
                }
                // Only changes the message and marks the dialog done; nothing here starts a
                // separation, so that waits for a grid tap.
                case FFmpegHandler.MSG_FINISH: {
                    LogUtils.d("MSG_FINISH");
                    mCustomProgressDialog.setMsg("提取完成");
                    mCustomProgressDialog.setProgressOk();
                    break;
                }
                case FFmpegHandler.MSG_CONTINUE: {
                    LogUtils.d("MSG_CONTINUE");
                    break;
                }
                // Comes from VideoExtractFrameAsyncUtils, not FFmpeg; the object must be a
                // VideoEditInfo or the cast throws.
                case 200:
                    // 抽取到的视频帧
                    videoFrameAdapter.addData((VideoEditInfo) msg.obj);
                    break;
                default: {
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Explains the all-files access request; confirming opens the system settings page through
     * permissionGo, and cancelling closes the activity.
     */
    private void showPermissionDialog() {

        mPermissionDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(false);
            TextView title = v.findViewById(R.id.tv_title);
            TextView message = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            title.setText(getResString(R.string.msg_title));
            message.setText(getResString(R.string.msg_permission));
            ok.setText(getResString(R.string.bt_go_permission));

            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mPermissionDialog.doDismiss();
                permissionGo();
            });

            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> {
                mPermissionDialog.doDismiss();
                finish();
            });

        });
    }


    //设置播放参数
    private void initPlay(boolean isPlay, String path) {
        // Loads the video into the main player, starting it only when isPlay is true, and resets
        // its volume to 1. When the selected entry has a result, the stem is loaded into the mix
        // player with the same play flag and the video is muted, so only the stem is heard. The
        // interface is attached again at the end so callbacks keep arriving after the source
        // changes.
        if (isPlay) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        MediaPlayManager.getInstance().setVol(1f);

        if (huaweiEditAdapter != null && huaweiEditAdapter.getSelect() != -1 && !TextUtils.isEmpty(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath())) {
            MixMediaPlayManager.getInstance().setPlayAudio(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath(), "", 0, "", 0, isPlay);
            MediaPlayManager.getInstance().setVol(0);

        }


        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);

    }

    /**
     * 播放初始化
     */
    private void initSurfaceView() {
        // Attaches the playback callbacks, sets up the progress view, sizes the surface to the
        // video's aspect ratio, and binds the player to the surface once it exists; a tap on the
        // video toggles both players.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);

        videoPlayProgressView.setMaxProgress(mediaVideoBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(this, Uri.parse(mediaVideoBean.getPath()));
        // Stays 1 by 1 when the metadata is missing or not a number, which counts as not landscape
        // below and gives a square size.
        int viewWidth = 1;
        int viewHeight = 1;
        //视频宽度
        try {
            viewWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            //视频高度
            viewHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //视频旋转角度
        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try { metadataRetriever.release(); } catch (Exception ignored) { }

        SurfaceHolder holder = surfaceView.getHolder();
        //设备宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int defaultWidth = displayMetrics.widthPixels;

        // Landscape video fills the screen width, e.g. 1920 by 1080 on a 1080 px wide screen gives
        // a height of 1080 times 0.5625, which is 607 after truncation.
        if (viewWidth > viewHeight) {
            int height = (int) (defaultWidth * ((float) viewHeight / (float) viewWidth));
            holder.setFixedSize(defaultWidth, height);
        } else {
            // Copied into locals so the lambda can capture them; the container is measured after
            // layout, e.g. a 1600 px tall container and a 720 by 1280 video give a width of 1600
            // times 0.5625, which is 900.
            int videoWidth = viewWidth;
            int videoHeight = viewHeight;
            mVideoRelative.post(() -> {
                int height = mVideoRelative.getHeight();
                int width = (int) (height * ((float) videoWidth / (float) videoHeight));
                holder.setFixedSize(width, height);
            });
        }

        surfaceView.requestLayout();
        surfaceView.invalidate();

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display can only be set once the surface exists, so the source is loaded
                // again here against the new surface.
                try {
                    MediaPlayManager.getInstance().setDisplay(holder);
                    MediaPlayManager.getInstance().setPlayAudio(mediaVideoBean.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Leaving the screen destroys the surface, so playback is paused rather than
                // continuing without a picture.
                MediaPlayManager.getInstance().pause();
            }
        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the press toggles playback; returning true consumes the rest of the gesture
                // so a single tap never toggles twice.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                        if (mediaVideoBean != null) {
                            MixMediaPlayManager.getInstance().pause();
                        }
                    } else {
                        MediaPlayManager.getInstance().replay();
                        if (mediaVideoBean != null) {
                            MixMediaPlayManager.getInstance().replay();
                        }
                    }
                }

                return true;
            }
        });


    }


    /**
     * Maps an instrument string to an icon. With isAccurate set, known names get grey icons, e.g.
     * "drums" gives ic_drums_gary. An unknown name, such as "flute", falls through to the second
     * switch and its default, giving ic_accomp. "bass" and "guitar" share the guitar icon in both
     * sets.
     */
    private int getImgResByString(String instrument, boolean isAccurate) {
        if (isAccurate) {
            switch (instrument) {
                case "vocals":
                    return R.drawable.ic_vocals_gary;
                case "accomp":
                    return R.drawable.ic_accomp_gary;
                case "drums":
                    return R.drawable.ic_drums_gary;
                case "violin":
                    return R.drawable.ic_violin_gary;
                case "bass":
                case "guitar":
                    return R.drawable.ic_guitar_gary;
                case "piano":
                    return R.drawable.ic_piano_gary;
                default:
                    break;
            }
        }
        switch (instrument) {
            case "vocals":
                return R.drawable.ic_vocals;
            case "accomp":
                return R.drawable.ic_accomp;
            case "drums":
                return R.drawable.ic_drums;
            case "violin":
                return R.drawable.ic_violin;
            case "bass":
            case "guitar":
                return R.drawable.ic_guitar;
            case "piano":
                return R.drawable.ic_piano;
            default:
                return R.drawable.ic_accomp;
        }

    }


    private boolean isShowAd = false;

    /**
     * Starts the separation for a position, first showing a full-screen video ad to users who are
     * not VIP when the stored isAdOpen flag (default true) is on. A failed ad load and a closed ad
     * both start the separation, so the ad delays the task but a load error does not block it.
     */
    public void showClickAd(int position) {

        if (APPConfig.isVip()) {
            doHuawei(tempMp3Path, "huawei" + System.currentTimeMillis(), position);
            return;
        }
        if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
            doHuawei(tempMp3Path, "huawei" + System.currentTimeMillis(), position);
            return;
        }
        // A new ad loader is created on every call, tied to this activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FULL_SCREEN_VIDEO_CODE_ID")//全屏视频
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)//推荐使用，用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为流量分配提供决策，非必传
                .build();

        TTAdNative.FullScreenVideoAdListener listener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("onError->code=" + i + ",msg=" + s);
                doHuawei(tempMp3Path, "huawei" + System.currentTimeMillis(), position);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // If the SDK hands back null, nothing is shown and the separation does not start
                // from this path.
                HuaweiVideoActivity.this.ttFullScreenVideoAd =  ttFullScreenVideoAd;
                if (HuaweiVideoActivity.this.ttFullScreenVideoAd == null) {
                    return;
                }

                HuaweiVideoActivity.this.ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // Separation runs after the ad is dismissed, and the reference is dropped so
                    // the finished ad is not reused.
                    @Override
                    public void onAdClose() {
                        doHuawei(tempMp3Path, "huawei" + System.currentTimeMillis(), position);
                        if (HuaweiVideoActivity.this.ttFullScreenVideoAd != null) {
                            HuaweiVideoActivity.this.ttFullScreenVideoAd = null;
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                });
                //在获取到广告后展示
                ttFullScreenVideoAd.showFullScreenVideoAd(HuaweiVideoActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        };
        mTTAdNative.loadFullScreenVideoAd(adSlot,listener);

    }

    TTAdNative mTTAdNative;
    TTFullScreenVideoAd ttFullScreenVideoAd;


    /**
     * Handles back and save; save runs several checks in order before the naming dialog appears.
     */
    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // Requires the current result file to exist, so the user must finish a separation
                // before saving.
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_huawei_audio));
                    return;
                }
                // On the one day of the month stored as HUAWEI_DAY, non-VIP users in toll mode
                // must pay before saving.
                if (checkShouldPay() && !APPConfig.isVip()) {
                    if (APPConfig.isToll()) {
                        showVipDialog(getResString(R.string.huawei_should_pay_msg));
                        return;
                    }
                }


                // Free edit types and VIP users go straight to the naming dialog; everyone else
                // gets the ad or pay choice, and the ad path reaches the naming dialog through
                // adLiveData.
                if ((viewModel).checkEditType(10011) == EditViewModel.TYPE_FREE) {
                    showSaveDialog((viewModel).getDefName(this, defType + "-" + mediaVideoBean.getSong()));
                } else {

                    if (APPConfig.isVip()) {
                        showSaveDialog((viewModel).getDefName(this, defType + "-" + mediaVideoBean.getSong()));
                    } else {
                        showAdDialog();
                    }

                }

                break;
        }
    }

    /**
     * Offers watching an ad or paying. The pay button is hidden outside toll mode; in toll mode
     * the ad button is hidden when ads are turned off, leaving only paying.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView message = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView cancel = v.findViewById(R.id.tv_cancel);
            title.setText(getResString(R.string.title));
            message.setText(getResString(R.string.vip_msg_edit));
            ok.setText(getResString(R.string.vip_msg_edit_ad));
            cancel.setText(getResString(R.string.vip_msg_edit_pay));

            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else {

                if(!(boolean)SPUtils.getParam("isAdOpen", true)) {
                    ok.setVisibility(View.GONE);
                }

            }



            // The ad result comes back through adLiveData, which opens the save dialog on success.
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {

                (viewModel).showAd(HuaweiVideoActivity.this);
                mAdDialog.doDismiss();

            });
            // On devices flagged as Huawei the dedicated pay flow is used, and the generic pay
            // page otherwise.
            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> {
                if (App.isHuaweiDevice)
                    JumpUtils.goHuaweiPay();
                else
                    JumpUtils.goPay();
                mAdDialog.doDismiss();

            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the whole work folder, which removes the extracted audio, the separation outputs
        // and any AAC left from saving.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        MediaPlayManager.getInstance().release();
        MixMediaPlayManager.getInstance().release();

        if (mPermissionDialog != null) {
            mPermissionDialog.doDismiss();
            mPermissionDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Cloud and local tasks are each cancelled only while their flag shows a task is running.
        if (haeAudioSeparationFile != null) {
            try {
                if (isDoTask) {
                    haeAudioSeparationFile.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (HAELocalAudioSeparationFile.getInstance() != null) {
            try {
                if (isDoLocalTask) {
                    HAELocalAudioSeparationFile.getInstance().cancelAllTasks();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 检查 Android R 全部文件访问权限
     */
    private boolean checkAndroidRAllFilesAccess() {
        // True before Android 11, where this permission does not exist, and on Android 11 or later
        // only when all-files access has been granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        return false;
    }


    /**
     * A cached result path on the entry is replayed at once without running the SDK. Otherwise
     * positions 0 to 10, the built-in entries, use on-device separation, and positions 11 and up,
     * added from the cloud list, use the cloud service, e.g. position 3 runs locally and position
     * 12 goes to the cloud.
     */
    private void doHuawei(String path, String name, int pos) {
        // Setting mTempSavePath here makes the cached result saveable again after the user has
        // switched between entries.
        if (!TextUtils.isEmpty(huaweiEditAdapter.getData().get(pos).getResultPath())) {
            mTempSavePath = huaweiEditAdapter.getData().get(pos).getResultPath();
            initPlay(true, mediaVideoBean.getPath());

            playCheck.setChecked(true);

        } else {

            if (pos > 10) {
                doHuaweiService(path, name, data.get(pos).getEditTypeString());
            } else {
                //本地分离
                doHuaweiLocal(path, name, data.get(pos).getEditTypeString());
            }
        }

    }

    private void doHuaweiService(String path, String name, String instrument) {
        if (progressDialog != null) {
            progressDialog.setMessage(getResString(R.string.changing_msg));
            progressDialog.show();
        }


        // Only one instrument is requested per task, so each tap produces exactly one stem.
        List<String> instruments = new ArrayList<String>();
        instruments.add(instrument);
        haeAudioSeparationFile.setInstruments(instruments);

        //音频分轨
        isDoTask = true;
        // Output goes to the work folder under the given name; callbacks may arrive off the main
        // thread, so view updates are posted with runOnUiThread.
        haeAudioSeparationFile.startSeparationTasks(path, AppFileUtil.getWorkPath(), name, new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean separationBean) {
                LogUtils.d("onResult=" + separationBean.toString());
                // Stores the path on the selected entry so a later tap replays it, then restarts
                // playback, which now routes the stem through the mix player and mutes the video.
                runOnUiThread(() -> {
                    playCheck.setChecked(true);
                    mTempSavePath = separationBean.getOutAudioPath();
                    huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).setResultPath(mTempSavePath);
                    huaweiEditAdapter.notifyDataSetChanged();

                    initPlay(true, mediaVideoBean.getPath());
                    if (progressDialog != null)
                        progressDialog.dismiss();

                });

            }

            @Override
            public void onFinish(List<SeparationBean> list) {
                LogUtils.d("onResult=" + list.toString());
                // The flag is cleared only in terminal callbacks, so onDestroy still cancels a
                // task that has sent a result but has not yet finished.
                isDoTask = false;
            }

            @Override
            public void onFail(int errorCode) {
                isDoTask = false;
                LogUtils.d("onFail=" + errorCode);

                // Only these error codes get a specific message; any other code just closes the
                // dialog.
                if (errorCode == 4004) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_4004));
                } else if (errorCode == 8011) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_8011));
                } else if (errorCode == 2006) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_2006));
                }

                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });


            }

            @Override
            public void onCancel() {
                isDoTask = false;
                LogUtils.d("onFail=" + "onCancel");

                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }
        });

    }

    /**
     * Same flow as doHuaweiService but runs the separation on the device through the shared local
     * instance, with its own flag and an extra mapping for error 1007.
     */
    private void doHuaweiLocal(String path, String name, String instrument) {
        LogUtils.d("允许本地人声分离" + new File(path).exists() + path);
        if (progressDialog != null) {
            progressDialog.setMessage(getResString(R.string.changing_local_msg));

            progressDialog.show();
        }

        List<String> instruments = new ArrayList<String>();
        instruments.add(instrument);
        HAELocalAudioSeparationFile.getInstance().setInstruments(instruments);

        //音频分轨
        isDoLocalTask = true;
        HAELocalAudioSeparationFile.getInstance().startSeparationTask(path, AppFileUtil.getWorkPath(), name, new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean separationBean) {
                LogUtils.d("onResult=" + separationBean.toString());
                runOnUiThread(() -> {
                    playCheck.setChecked(true);
                    mTempSavePath = separationBean.getOutAudioPath();
                    huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).setResultPath(mTempSavePath);
                    huaweiEditAdapter.notifyDataSetChanged();

                    initPlay(true, mediaVideoBean.getPath());
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });


            }

            @Override
            public void onFinish(List<SeparationBean> list) {
                LogUtils.d("onResult=" + list.toString());
                isDoLocalTask = false;
            }

            @Override
            public void onFail(int errorCode) {
                isDoLocalTask = false;
                LogUtils.d("onFail=" + errorCode);

                if (errorCode == 4004) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_4004));
                } else if (errorCode == 8011) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_8011));
                } else if (errorCode == 2006) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_2006));
                } else if (errorCode == 1007) {
                    ToastUtils.showToast(getResString(R.string.huawei_error_4004));
                }

                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });

            }

            @Override
            public void onCancel() {
                isDoLocalTask = false;
                LogUtils.d("onFail=" + "onCancel");

                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }
        });

    }


    /**
     * Shows the naming dialog with the default name as hint; an empty entry saves under the
     * default, and the dialog cannot be dismissed by tapping outside.
     */
    private void showSaveDialog(final String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            //获取名称
            EditText editText = v.findViewById(R.id.ed_file_name);

            editText.setHint(defName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());

            v.findViewById(R.id.tv_save).setOnClickListener(v12 -> {
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = defName;
                }
                save(name);
                mSaveDialog.doDismiss();
            });

        });

    }

    // 将分离结果合成到视频并保存
    private void save(String name) {
        // Rebuilt when onDestroy-style cleanup has cleared it, so save always has a dialog to
        // drive.
        if (progressDialog == null) {
            progressDialog = new android.app.ProgressDialog(HuaweiVideoActivity.this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getResString(R.string.changing));
        // Non-MP4 files are mixed by FFmpeg in one step and report numeric progress, so they get a
        // bar; the MP4 path shows a spinner.
        if (!mediaVideoBean.getPath().endsWith("mp4")) {
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);

        } else {
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);

        }

        progressDialog.show();
        // This handler receives the result of videoAddAudio on the non-MP4 path; on finish it
        // registers the new file with the media scanner and shows the result dialog.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int current = msg.arg1;
                    int total = msg.arg2;
                    LogUtils.d("转换中" + current + "/" + total);
                    if (progressDialog != null) {
                        // Here arg2 is used as the maximum and arg1 as the current value. The
                        // dialog therefore shows arg1 out of arg2.
                        progressDialog.setMax(total);
                        progressDialog.setProgress(current);
                    }

                }
                return false;
            }
        }));

        // File paths and FFmpeg work start on a background executor; results reach the UI only
        // through the main-thread handlers.
        AppExecutors.runDbIO(() -> {

            File videoFile = new File(mediaVideoBean.getPath());
            // The selected adapter entry must have a result path. The save button checks that
            // mTempSavePath exists, and mTempSavePath is set from that same entry and cleared
            // when the selection changes.
            File audioFile = new File(huaweiEditAdapter.getData().get(huaweiEditAdapter.getSelect()).getResultPath());


           // Keeps the source extension, e.g. name "song" and a video ending ".mov" give
           // "song.mov" in the video library folder.
           savePath = AppFileUtil.getVideoLibPath() + name + videoFile.getPath().substring(videoFile.getPath().lastIndexOf("."));

            // MP4 sources have the stem encoded to AAC and then muxed with the original video; any
            // other container goes through FFmpeg's videoAddAudio with the duration divided by
            // 1000, e.g. 65000 becomes 65.
            if (mediaVideoBean.getPath().endsWith("mp4")) {

                List<String[]> cmds = new ArrayList<>();
                String inputPath = audioFile.getPath();

                String outputPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + ".aac";
                // The AAC file name uses the current time so repeated saves do not overwrite each
                // other in the work folder.
                cmds.add(FFmpegUtil.encodeAudio(inputPath, outputPath));


                // Bound to the main looper, so muxing and the dialogs run on the UI thread after
                // encoding reports finish.
                FFmpegHandler ffmpegHandler = new FFmpegHandler(new Handler(Looper.getMainLooper()) {
                    @Override

                    public void handleMessage(Message msg) {
                        if (msg.what == FFmpegHandler.MSG_FINISH) {
                            // Muxing needs the finished AAC, so it runs only on MSG_FINISH, before
                            // the file is scanned and the result is shown.
                            Mp4Utils.muxAacMp4(outputPath, mediaVideoBean.getPath(), savePath);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            AppFileUtil.mediaScanner(savePath);
                            showSaveResultDialog();
                        } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                            int current = msg.arg1;
                            int total = msg.arg2;
                            LogUtils.d("转换中" + current + "/" + total);
                            if (progressDialog != null) {
                                progressDialog.setMax(total);
                                progressDialog.setProgress(current);
                            }
                        }
                        super.handleMessage(msg);
                    }
                });
                //native调用

                ffmpegHandler.executeFFmpegCmds(cmds);
            } else {
                //混音
                FFmpegSDK.getInstance().videoAddAudio(mediaVideoBean.getPath(), audioFile.getPath(), savePath, mediaVideoBean.getDuration() / 1000);

            }


        });

    }

    /**
     * Posts an event asking the audio selection screen to close, then offers to open the video
     * library, which finishes this activity, or to stay and save further stems.
     */
    final void showSaveResultDialog() {

        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialogPlus, view) -> {
            dialogPlus.setCanCancel(true);
            TextView cancelView = view.findViewById(R.id.tv_cancel);
            TextView saveResultView = view.findViewById(R.id.save_result);
            saveResultView.setText("保存成功，点击“去查看”后将关闭当前页面，请保存完所有需要的保存的分离项后再去查看。");
            cancelView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goVideoLib();


            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> mSaveResultDialog.doDismiss());
        });
    }

    /**
     * Opens the system page for granting this app all-files access; the answer comes back in
     * onActivityResult under PERMISSION_REQUEST_CODE.
     */
    private void permissionGo() {
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 11 or later, returning without the permission closes the activity; older
        // versions need no check.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    finish();
                }
            }
        }
    }

    /**
     * True only when today's day of month equals the stored HUAWEI_DAY; the default of -1 never
     * matches a day, so nothing is charged until a day is stored.
     */
    private boolean checkShouldPay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == (Integer) SPUtils.getParam("HUAWEI_DAY", -1);
    }

}
