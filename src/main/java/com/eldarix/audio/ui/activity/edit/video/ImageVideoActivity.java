/*
 * Shows a chosen video, described by a MediaBean parsed from the injected json, and plays it on a
 * SurfaceView through the shared MediaPlayManager singleton while a horizontal strip fills with
 * thumbnails. The thumbnails arrive one at a time as message 200 on the activity's handler.
 * Tapping vertical or horizontal runs changeVideo: it copies the source into the work directory
 * and runs FFmpegSDK.videoImage on a background executor into a temp file. The FFmpeg handler then
 * switches playback to that file and rebuilds the strip from it. Save copies the temp file into
 * the video library under a user-chosen name, and it is open only for a free edit type, a VIP user
 * or after an ad was watched. workPath and tempSavePath carry state from changeVideo to save.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.eldarix.audio.bean.VideoEditInfo;
import com.eldarix.audio.event.CloseVideoSelectEvent;
import com.eldarix.audio.ui.adapter.VideoFrameAdapter;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.audio.utils.VideoExtractFrameAsyncUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.EventBus;

public class ImageVideoActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;
    /**
     * Set by the ARouter syringe from the intent extra "json" and parsed into srcMediaBean in
     * initData.
     */
    @Autowired
    String json;
    private MediaBean srcMediaBean;
    private VideoFrameAdapter videoFrameAdapter;
    /**
     * Copy of the source made by changeVideo. save takes the saved file's extension from it, and
     * changeVideo assigns it before tempSavePath.
     */
    private String workPath = "";
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    private ProgressDialog progressDialog;
    /**
     * FFmpeg output of the latest conversion. The save button and save only proceed when this file
     * exists.
     */
    private String tempSavePath = "";
    private String savePath = "";
    /**
     * Created with the activity on the main thread, so thumbnail messages are handled there and
     * can touch the adapter directly. Returning false also lets the Handler's own handleMessage
     * run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 200) {
                videoFrameAdapter.addData((VideoEditInfo) msg.obj);
            }
            return false;
        }
    });
    private MediaPlayInterface mediaPlayInterface;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_image;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(R.string.video_image));
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<VideoEditInfo>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // Gson returns null for null json, so a missing extra shows an error toast and closes the
        // screen before anything reads srcMediaBean.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));
        // These callbacks mirror player state onto the play icon, progress bar and time label.
        // playerReady starts playback at once through replay, so a loaded file plays without a
        // tap.
        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playerReady() {
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playing(int moment, int duration) {
                videoPlayProgressView.setMomentProgress(moment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
                if (mPlayIv.getVisibility() != View.GONE) {
                    mPlayIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void playEnd(int moment, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playPause(int moment, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playStart(int moment, int duration) {

            }

            @Override
            public void playRestart(int moment, int duration) {
                mPlayIv.setVisibility(View.GONE);
            }
        };
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);

        initSurfaceView();
        // Extract enough thumbnails to fill the frame strip
        mFrameRv.post(() -> {
            // Integer division drops the remainder, and the 2 added frames go beyond a full fit.
            // For example, a 1080 px strip with dp2px(39) = 117 gives 1080 / 117 = 9, plus 2,
            // which is 11 thumbnails.
            int count = mFrameRv.getWidth() / dp2px(39) + 2;
            LogUtils.d("frame count=" + count + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Old frames are deleted first so the directory holds only this extraction's output.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // Extracts count frames spanning 0 to the full duration into the cache directory. Each
            // one is delivered back to handler as message 200.
            new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(),
                    AppFileUtil.getAppCacheSpacePath() + "videoFrame/"
                    , 0
                    , srcMediaBean.getDuration(), count);
        });
        // Dragging pauses on touch-down, seeks and updates the time label on every move, and
        // resumes from the new position on release.
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int moment, int maxProgress) {
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onChangeProgress(int moment, int maxProgress) {
                LogUtils.d("moment= " + moment);
                MediaPlayManager.getInstance().seekTo(moment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
            }

            @Override
            public void onViewUp(int moment, int maxProgress) {
                MediaPlayManager.getInstance().replay();
            }
        });
    }

    /**
     * setDataSource can throw; SneakyThrows rethrows it unchecked. A file without size metadata
     * keeps the 1x1 defaults.
     */
    @SneakyThrows
    private void initSurfaceView() {
        // The progress bar's range is the clip duration, so positions reported by the player and
        // by dragging share one scale.
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        // The width and height start at 1 so the aspect ratios below never divide by zero when the
        // size metadata cannot be read.
        int video_width = 1;
        int device_width;
        int video_height = 1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        try {
            video_width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            video_height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A quarter turn (90 or 270) shows the stored width as the height.
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if ("90".equals(rotation) || "270".equals(rotation)) {
            int turned = video_width;
            video_width = video_height;
            video_height = turned;
        }
        // The retriever is released only after its last metadata read.
        retriever.release();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        device_width = dm.widthPixels;
        // Landscape video fills the screen width; portrait video fills the container height
        if (video_width > video_height) {
            // Height follows the video's aspect ratio. For example, a 1920x1080 video on a 1080 px
            // wide screen gives 1080 * (1080 / 1920) = 607 px high.
            surfaceHolder.setFixedSize(device_width, (int) (device_width * (video_height * 1.0f / video_width)));
        } else {
            // The lambda can capture only effectively final locals, and video_width and
            // video_height are reassigned above, so they are copied first.
            int finalVideoWidth = video_width;
            int finalVideoHeight = video_height;
            // Posted so the container's height is known after layout. For example, a 1080x1920
            // video in a 1200 px tall container gives a width of 1200 * 0.5625 = 675 px.
            mVideoRelative.post(() -> {
                int h = mVideoRelative.getHeight();
                int w = (int) (h * (finalVideoWidth * 1.0f / finalVideoHeight));
                surfaceHolder.setFixedSize(w, h);
            });


        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        // The player can only render once a surface exists, so each created surface is bound as
        // the display and loaded with the source path. Failures are only printed.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                try {
                    MediaPlayManager.getInstance().setDisplay(holder);
                    MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // The display goes away with the surface, so playback is paused.
                MediaPlayManager.getInstance().pause();


            }
        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles between pause and replay. Returning true consumes the
                // whole gesture, so its move and up events do not toggle again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                    } else {
                        MediaPlayManager.getInstance().replay();
                    }
                }
                return true;
            }
        });

    }

    @Override
    protected void initViewModel() {
        // A true value means the ad was watched. It opens the save dialog and sets isShowAd so
        // later saves in onClick skip the ad prompt.
        viewModel.adLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                showSaveDialog(viewModel.getDefName(this, R.string.video_image, srcMediaBean.getSong()));
                isShowAd = true;
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, and onResume does not restart
        // it.
        MediaPlayManager.getInstance().pause();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @OnClick({R.id.ll_save, R.id.iv_back, R.id.tv_vertical, R.id.tv_horizontal})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Playback is paused before any dialog opens. Nothing is offered until a conversion
            // has written tempSavePath's file.
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();

                File file = new File(tempSavePath);
                if (file.exists()) {
                    // The edit type 20011 is checked first. When it is free, the save dialog opens
                    // without any VIP or ad check.
                    if (viewModel.checkEditType(20011) == EditViewModel.TYPE_FREE) {
                        showSaveDialog(viewModel.getDefName(this, R.string.video_image, srcMediaBean.getSong()));
                    } else {
                        if (APPConfig.isVip() || isShowAd) {
                            showSaveDialog(viewModel.getDefName(this, R.string.video_image, srcMediaBean.getSong()));
                        } else {
                            showAdDialog();
                        }
                    }
                } else {
                    ToastUtils.showToast(getResString(R.string.video_image_no));
                }
                break;
            // Vertical passes false and horizontal passes true to changeVideo.
            case R.id.tv_vertical:
                changeVideo(false);
                break;
            case R.id.tv_horizontal:
                changeVideo(true);
                break;

        }
    }

    private CustomDialog mAdDialog;

    /**
     * The ok button requests an ad, and its outcome comes back through adLiveData in
     * initViewModel. Cancel opens the Huawei or the regular payment flow.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, ((dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvMsg = v.findViewById(R.id.tv_msg);
            TextView tvOk = v.findViewById(R.id.tv_ok);
            TextView tvCancel = v.findViewById(R.id.tv_cancel);
            tvTitle.setText(getResString(R.string.title));
            tvMsg.setText(getResString(R.string.vip_msg_edit));
            tvOk.setText(getResString(R.string.vip_msg_edit_ad));
            tvCancel.setText(getResString(R.string.vip_msg_edit_pay));

            // A non-toll build hides the pay button. In a toll build, the ad button hides only
            // when the saved isAdOpen flag is false, and it defaults to true.
            if (!APPConfig.isToll()) {
                tvCancel.setVisibility(View.GONE);
            } else {
                if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
                    tvOk.setVisibility(View.GONE);
                }
            }

            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.showAd(ImageVideoActivity.this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });

        }));
    }

    private void changeVideo(boolean horizontal) {
        // isEdit is an inherited flag, and each conversion sets it.
        isEdit = true;
        // Clearing the work directory deletes earlier copies and temp outputs. Until the new
        // conversion writes its file, the save button reports that nothing is ready.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // The dialog is built once and reused for later conversions. It cannot be cancelled, so
        // the user waits for the result.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        // The handler is created here on the main thread, so FFmpeg finish and progress messages
        // can update the dialog, player and strip directly.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // 1112: conversion finished, 1002: conversion progress
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Playback switches to the converted file. The strip is then rebuilt from it,
                    // still spanning the source's duration.
                    MediaPlayManager.getInstance().setPlayAudio(tempSavePath);
                    // The strip is emptied before new thumbnails arrive, so old and new frames
                    // don't mix.
                    videoFrameAdapter.setNewData(new ArrayList<VideoEditInfo>());
                    mFrameRv.post(() -> {
                        int count = mFrameRv.getWidth() / dp2px(39) + 2;
                        LogUtils.d("frame count=" + count + "," + mFrameRv.getWidth() + "," + dp2px(39));
                        FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
                        new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(tempSavePath,
                                AppFileUtil.getAppCacheSpacePath() + "videoFrame/"
                                , 0
                                , srcMediaBean.getDuration(), count);
                    });
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    // arg1 carries the current progress and arg2 the total. The maximum is reset
                    // on every message, so the bar tracks whatever total FFmpeg reports.
                    int progress = msg.arg1;
                    int duration = msg.arg2;
                    LogUtils.d("转换中" + progress + "/" + duration);
                    if (progressDialog != null) {
                        progressDialog.setMax(duration);
                        progressDialog.setProgress(progress);
                    }
                }
                return false;
            }
        }));


        // The file copy and the FFmpeg run happen off the main thread.
        AppExecutors.runDbIO(() -> {
            File file = new File(srcMediaBean.getPath());
            if (file.exists()) {
                // The work copy is named from the current millis plus the file name without
                // spaces. For example, "my clip.mp4" becomes the work directory followed by the
                // millis and "myclip.mp4".
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                ToastUtils.showToast("您选择的文件不存在");
                // The progress dialog must be dismissed on the UI thread, and returning here skips
                // the conversion.
                runOnUiThread(progressDialog::dismiss);
                return;
            }
            // tempSavePath is assigned before videoImage starts, so the finish message plays and
            // rebuilds from this output.
            tempSavePath = AppFileUtil.getWorkPath() + "temp" + System.currentTimeMillis() + file.getName().replace(" ", "");
            FFmpegSDK.getInstance().videoImage(workPath, tempSavePath, horizontal);
        });
    }


    private CustomDialog mSaveDialog, mSaveResultDialog;

    private void save(String fileName) {
        File file = new File(tempSavePath);
        if (file.exists()) {
            // The user's name keeps the source file's extension. For example, the name "clip" with
            // a workPath ending ".mp4" gives the video library path plus "clip.mp4".
            savePath = AppFileUtil.getVideoLibPath() + fileName + workPath.substring(workPath.lastIndexOf("."));
            FileUtils.copyFile(tempSavePath, savePath);
            // A media scan makes the new file visible to other apps' media queries.
            AppFileUtil.mediaScanner(savePath);
            showSaveResultDialog();
        } else {
            ToastUtils.showToast(getResString(R.string.video_image_no));
        }
    }


    private void showSaveDialog(String defName) {
        // Outside taps cannot cancel this dialog. An empty name field falls back to defName, which
        // is also shown as the hint.
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, ((dialog, v) -> {
            EditText fileName = v.findViewById(R.id.ed_file_name);
            fileName.setHint(defName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String name = fileName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = defName;
                }
                save(name);
                mSaveDialog.doDismiss();
            });
        }));
    }

    private void showSaveResultDialog() {
        // CloseVideoSelectEvent is posted as soon as a save succeeds. The result dialog's ok
        // button then closes this screen and opens the video library.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, ((dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v12 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goVideoLib();
            });

        }));
    }

    /**
     * Set after an ad is watched. It keeps saving open for the rest of this activity's life.
     */
    private boolean isShowAd = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed and the shared player released as the activity is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        MediaPlayManager.getInstance().release();
    }
}
