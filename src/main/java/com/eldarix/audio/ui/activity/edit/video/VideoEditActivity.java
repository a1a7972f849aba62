/*
 * initView binds the shared views and routes the back, save and tool clicks to onClick. initData
 * reads srcMediaBean, which initView's views need, so initView must run first. initData then
 * registers the player callbacks, sizes the SurfaceView and starts loading thumbnails. The player
 * gets the display and the source only once the surface exists. On save, a free edit code, VIP or
 * an ad already watched on this screen opens the name dialog, and the subclass's save then usually
 * runs initFFmpeg, copySource and its FFmpeg job. The shared FFmpegSDK reports back through
 * initFFmpeg's handler, which leads to the result dialog.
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

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.VideoEditInfo;
import com.eldarix.audio.event.CloseVideoSelectEvent;
import com.eldarix.audio.ui.adapter.VideoFrameAdapter;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Shared part of the video edit screens (CutVideoActivity and its GIF screen, VideoEffectActivity's
 * screens): previews the selected video on a SurfaceView with a thumbnail strip and a progress view,
 * gates save behind VIP or an ad, asks for the name, saves, and shows the result dialog that opens
 * the library. Subclasses give the layout, title, edit code, the progress view and the save.
 */
public abstract class VideoEditActivity extends BaseActivity<EditViewModel> {
    TextView mTitleTv;
    RecyclerView mFrameRv;
    SurfaceView surfaceView;
    ImageView mPlayIv;
    RelativeLayout mVideoRelative;
    TextView mMomentTv;
    TextView mDurationTv;
    /**
     * Set from the "json" intent extra by the screen's ARouter injector; initData parses it as a
     * MediaBean.
     */
    @Autowired
    String json;
    /**
     * Never null after initData returns normally; if parsing gives null, initData finishes the
     * screen first.
     */
    protected MediaBean srcMediaBean;
    protected VideoFrameAdapter videoFrameAdapter;
    /**
     * Copy of the source in the work folder (spaces stripped from the name), the input of FFmpeg.
     */
    protected String workPath = "";
    /**
     * Created on the first save and reused. It is dismissed on finish, on failure and in
     * onDestroy.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set by the subclass's save before its FFmpeg job starts; CutVideoActivity's finish callback
     * scans this path.
     */
    protected String savePath = "";
    /**
     * Built while the activity is constructed on the main thread, so thumbnails sent as message
     * 200 with a VideoEditInfo are added to the strip on the UI thread.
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

    /** Title of the screen and stem of the default file name. */
    protected abstract int titleRes();

    /** Edit code passed to EditViewModel.checkEditType on save. */
    protected abstract int editCode();

    /** Binds the progress view under the strip and sets it over the source's duration. */
    protected abstract void initProgress();

    /** Shows the playing position (ms) on the progress view. */
    protected abstract void onMoment(int moment);

    /** Whether there is something to save; otherwise save toasts nothingToSave. */
    protected abstract boolean canSave();

    /** The string save toasts when canSave is false. */
    protected abstract int nothingToSave();

    /** Saves the result under fileName and shows the result dialog. */
    protected abstract void save(String fileName);

    /** Ids of the screen's own buttons; their clicks go to onToolClick. */
    protected int[] toolIds() {
        return new int[0];
    }

    /** Handles a click on one of toolIds. */
    protected void onToolClick(View v) {
    }

    /** Called with the source picture size as shown (1x1 when unknown) before the surface is sized. */
    protected void onVideoSize(int videoWidth, int videoHeight) {
    }

    /** Opens the library the result was saved into. */
    protected void openLibrary() {
        // The video library by default; GifVideoActivity overrides this with the image library.
        JumpUtils.goVideoLib();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv = findViewById(R.id.tv_title);
        mFrameRv = findViewById(R.id.rv_video_progress);
        surfaceView = findViewById(R.id.surface);
        mPlayIv = findViewById(R.id.iv_play);
        mVideoRelative = findViewById(R.id.rl_video);
        mMomentTv = findViewById(R.id.tv_time_moment);
        mDurationTv = findViewById(R.id.tv_time_duration);
        // Every subclass layout must contain these ids; a missing one makes findViewById return
        // null and this line throw.
        for (int id : new int[]{R.id.iv_back, R.id.ll_save}) {
            findViewById(id).setOnClickListener(this::onClick);
        }
        // Tool buttons share onClick too, whose default branch forwards them to onToolClick.
        for (int id : toolIds()) {
            findViewById(id).setOnClickListener(this::onClick);
        }
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(titleRes()));
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<VideoEditInfo>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // Gson returns null for a null extra, and the screen then closes before anything else
        // reads srcMediaBean.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));
        // Per MediaPlayInterface, these callbacks arrive on the main thread, so they update views
        // directly.
        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playerReady() {
                // Playback starts as soon as the source is prepared.
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playing(int moment, int duration) {
                // The subclass updates its marker first; CutVideoActivity also pauses and rewinds
                // here once the range end is reached.
                onMoment(moment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
                // The play icon stays hidden for as long as playing ticks arrive.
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
        // Registered before the surface exists, so the ready callback is in place when
        // surfaceCreated loads the source.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);

        // initProgress comes last, after sizing and frame loading; subclasses read srcMediaBean's
        // duration in it.
        initSurfaceView();
        loadFrames(srcMediaBean.getPath(), srcMediaBean.getDuration());
        initProgress();
    }

    /**
     * Fills the strip with one thumbnail per 39dp of its width plus two spare, taken from path
     * over durationMs; old thumbnails are deleted first.
     */
    protected void loadFrames(String path, int durationMs) {
        // Posted so the strip has been laid out and getWidth returns its real width.
        mFrameRv.post(() -> {
            // Example: a 1080 px strip at 3 px per dp gives 1080 / 117 = 9 (integer division),
            // plus 2 = 11 frames.
            int count = mFrameRv.getWidth() / dp2px(39) + 2;
            LogUtils.d("frame count=" + count + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Thumbnails of an earlier video are removed, so the folder holds only this one's.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // Extracts count frames between 0 and durationMs; the results come back through
            // handler.
            new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(path,
                    AppFileUtil.getAppCacheSpacePath() + "videoFrame/"
                    , 0
                    , durationMs, count);
        });
    }

    private void initSurfaceView() {
        // Width and height default to 1 so a file without size metadata keeps a defined ratio.
        int videoWidth = 1, videoHeight = 1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
            // parseInt throws on a missing value. Example: if the width parses and the height is
            // absent, the catch keeps the real width and a height of 1, so the surface is sized as
            // very wide landscape.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // A quarter turn (90 or 270) shows the stored width as the height.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Example: a 1920x1080 recording tagged 90 is shown 1080 wide and 1920 high.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int turned = videoWidth;
                videoWidth = videoHeight;
                videoHeight = turned;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Released outside the first try so this happens whether or not reading failed; errors
        // from release are dropped.
        try { retriever.release(); } catch (Exception ignored) { }
        // Subclasses see the size after the rotation swap.
        onVideoSize(videoWidth, videoHeight);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        // Landscape video fills the screen width; portrait video fills the container height
        if (videoWidth > videoHeight) {
            // Example: 1920x1080 on a 1080 px wide screen gives 1080 x 607 (1080 * 0.5625 = 607.5,
            // truncated).
            surfaceHolder.setFixedSize(deviceWidth, (int) (deviceWidth * (videoHeight * 1.0f / videoWidth)));
        } else {
            // Copies are needed because the lambda may capture only effectively final locals.
            int finalVideoWidth = videoWidth;
            int finalVideoHeight = videoHeight;
            // Posted so the container's laid-out height is known. Square video (equal sides) also
            // takes this branch.
            mVideoRelative.post(() -> {
                int h = mVideoRelative.getHeight();
                // Example: 1080x1920 in a 1200 px high container gives a width of 1200 * 0.5625 =
                // 675.
                int w = (int) (h * (finalVideoWidth * 1.0f / finalVideoHeight));
                surfaceHolder.setFixedSize(w, h);
            });
        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        // The player gets the display and source only here, so nothing plays before the surface
        // exists.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                try {
                    MediaPlayManager.getInstance().setDisplay(holder);
                    // Failures are only logged, and the screen stays open without a preview.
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
                // Covering or leaving the surface pauses playback; a later surfaceCreated sets the
                // display and loads the source again.
                MediaPlayManager.getInstance().pause();
            }
        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press toggles play or pause. Returning true consumes the rest of the
                // gesture, so one tap toggles once.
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
        // A true value opens the save dialog and sets isShowAd, so every later save on this screen
        // skips the gate; false is ignored.
        viewModel.adLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                showSaveDialog(viewModel.getDefName(this, titleRes(), srcMediaBean.getSong()));
                isShowAd = true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        MediaPlayManager.getInstance().pause();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Playback pauses before any gate or dialog appears.
                MediaPlayManager.getInstance().pause();
                if (canSave()) {
                    // Free edit codes skip the gate. Otherwise VIP, or an ad already watched on
                    // this screen, is needed.
                    if (viewModel.checkEditType(editCode()) == EditViewModel.TYPE_FREE) {
                        showSaveDialog(viewModel.getDefName(this, titleRes(), srcMediaBean.getSong()));
                    } else {
                        if (APPConfig.isVip() || isShowAd) {
                            showSaveDialog(viewModel.getDefName(this, titleRes(), srcMediaBean.getSong()));
                        } else {
                            showAdDialog();
                        }
                    }
                } else {
                    ToastUtils.showToast(getResString(nothingToSave()));
                }
                break;
            default:
                // Any other id is one of the tool buttons registered in initView.
                onToolClick(v);
                break;
        }
    }

    private CustomDialog mAdDialog;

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
            // A build that sells nothing hides the pay button. A selling build hides the ad button
            // when ads are switched off, so the dialog can offer a single choice.
            if (!APPConfig.isToll()) {
                tvCancel.setVisibility(View.GONE);
            } else {
                if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
                    tvOk.setVisibility(View.GONE);
                }
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.showAd(VideoEditActivity.this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> {
                // Huawei devices go to the Huawei pay screen, others to the standard pay screen.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        }));
    }

    /**
     * The FFmpegSDK callback: 1112 finished, 1002 progress (arg1 of arg2 ms), 1113 failed.
     */
    protected void initFFmpeg(Runnable onFinish) {
        // One dialog per screen, reused across saves; the user cannot cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        // Each save installs a new handler on the shared FFmpegSDK, so the job's messages reach
        // this screen. The handler uses the looper of the calling thread, which is the UI thread
        // when save is started from the save dialog's click.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // onFinish runs after the dialog closes; in CutVideoActivity it scans the
                    // result and shows the result dialog.
                    onFinish.run();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    if (progressDialog != null) {
                        // Example: arg1 3000 of arg2 12000 ms puts the bar at a quarter.
                        progressDialog.setMax(msg.arg2);
                        progressDialog.setProgress(msg.arg1);
                    }
                } else if (msg.what == FFmpegHandler.MSG_FAILURE) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // onFinish does not run on failure, so no result dialog appears.
                    ToastUtils.showToast(getResString(R.string.save_error));
                }
                return false;
            }
        }));
    }

    /**
     * Copies the source into the emptied work folder (spaces stripped from the name) and returns
     * false, with a toast, when the source is gone.
     */
    protected boolean copySource() {
        // The work folder is emptied first, so it only ever holds the latest work copy.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        File file = new File(srcMediaBean.getPath());
        // Returns false before anything is copied; CutVideoActivity's save then dismisses the
        // progress dialog.
        if (!file.exists()) {
            ToastUtils.showToast("您选择的文件不存在");
            return false;
        }
        // Example: "My Clip.mp4" becomes the current millis followed by "MyClip.mp4" inside the
        // work folder.
        workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
        FileUtils.copyFile(file, new File(workPath));
        return true;
    }

    private CustomDialog mSaveDialog, mSaveResultDialog;

    /**
     * The dialog closes only through its buttons. Cancel drops the save; Save passes the typed
     * name, or defName when the field is empty, to the subclass's save.
     */
    private void showSaveDialog(String defName) {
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

    protected void showSaveResultDialog() {
        // The event goes out as soon as a save finishes, whether or not the user then taps OK.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, ((dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v12 -> {
                // OK closes this screen and then opens the library that the result was saved into.
                mSaveResultDialog.doDismiss();
                finish();
                openLibrary();
            });
        }));
    }

    /**
     * Set once an ad has finished and never reset; it is lost when the activity is recreated.
     */
    private boolean isShowAd = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so they do not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        // The shared MediaPlayManager player is released together with the screen.
        MediaPlayManager.getInstance().release();
    }
}
