/*
 * Lets the user choose a phone audio track, preview it over the muted video, and save a video
 * carrying that track. initData parses the json extra into the source video, sets up preview
 * playback and starts thumbnail extraction, which reaches the frame strip through handler. Preview
 * uses two singleton players: MediaPlayManager plays the video at volume 0, and
 * MixMediaPlayManager plays the chosen audio. Every call to the second player is guarded by a
 * non-null srcAudioMediaBean, except the pause on save. The phone audio list arrives through the
 * observer set in initViewModel, which builds the selection dialog. Saving goes from onClick
 * through showSaveDialog to save, which copies both files on a background executor, then either
 * runs an FFmpeg command list and muxes AAC into MP4, or hands the whole job to FFmpegSDK; both
 * paths end in showSaveResultDialog.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AudioInfo;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.MixMediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.VideoEditInfo;
import com.eldarix.audio.event.CloseVideoSelectEvent;
import com.eldarix.audio.ui.adapter.VideoFrameAdapter;
import com.eldarix.audio.ui.customerview.AudioSelectDialog;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.audio.utils.VideoExtractFrameAsyncUtils;
import com.eldarix.audio.video.Mp4Utils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 视频添加音频
 */
public class VideoAddAudioActivity extends BaseActivity<LibViewModel> {

    /**
     * Video output target; the holder callback added in initSurfaceView binds the video player to
     * it once the surface exists.
     */
    @BindView(R.id.surface)
    SurfaceView surfaceView;

    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;

    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;

    @BindView(R.id.iv_play)
    ImageView mPlayIv;


    @BindView(R.id.tv_audio_name)
    MyTextView mAudioMsg;


    /**
     * Row holding the loop switch, made visible only when the chosen audio is shorter than the
     * video.
     */
    @BindView(R.id.ll_bgm_loop)
    LinearLayout mBgmLoopLayout;

    @BindView(R.id.switch_loop)
    SwitchButton mLoopSwitch;

    /**
     * Timestamped copy of the source video in the work directory, set on the background thread in
     * save and read again by the FFmpeg finish handler when muxing.
     */
    String workPath = "";

    private String workAudioPath = "";

    /**
     * AAC file produced by the last FFmpeg command in the MP4 branch; it is muxed with workPath
     * into savePath.
     */
    String workAACAudioPath = "";

    /**
     * Final output path in the video library, scanned into the media store once conversion
     * finishes.
     */
    String savePath = "";

    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;

    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;

    /**
     * Starts empty in initView and grows one thumbnail per message 200 delivered to handler.
     */
    private VideoFrameAdapter videoFrameAdapter;
    /**
     * Stays null until the phone audio list has arrived, so pressing the find-file button before
     * then only pauses playback.
     */
    private AudioSelectDialog audioSelectDialog;

    /**
     * srcMediaBean comes from the json extra; srcAudioMediaBean is the chosen track and stays null
     * until one is picked, which keeps the mix player out of every guarded call.
     */
    private MediaBean srcMediaBean, srcAudioMediaBean;
    private CustomDialog mSaveDialog;
    ProgressDialog progressDialog;
    private CustomDialog mSaveResultDialog;

    /**
     * Both are filled by AudioInfo.getAudioInfo, and their duration fields decide whether the loop
     * row is shown and which FFmpeg steps save builds.
     */
    DecodeInfo videoInfo,audioInfo;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_add_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.video_add_audio));

        // Gson returns null for a null or empty json string, so a missing extra ends the screen
        // before any player or view is set up.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if(srcMediaBean==null){
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }

        videoInfo = AudioInfo.getAudioInfo(srcMediaBean.getPath());

        // The shown total comes from the bean's duration, while the loop and save decisions use
        // videoInfo.duration.
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));

        // Callbacks from the video player; pause and end are mirrored onto the mix player so the
        // two stay in step.
        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playStart(int moment, int duration) {

            }

            @Override
            public void playing(int moment, int duration) {
                videoPlayProgressView.setMomentProgress(moment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
            }

            @Override
            public void playPause(int moment, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playEnd(int moment, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
                if (srcAudioMediaBean != null) {
                    // Rewinding the audio at video end means the next replay starts both tracks
                    // together from the beginning.
                    MixMediaPlayManager.getInstance().seekTo(0);
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playRestart(int moment, int duration) {
                mPlayIv.setVisibility(View.GONE);
            }

            @Override
            public void playerReady() {
                // Playback starts as soon as the video player reports it is ready, with no user
                // action needed.
                MediaPlayManager.getInstance().replay();
            }
        };

        // Must run after mediaPlayInterface is assigned, because initSurfaceView registers it with
        // the video player.
        initSurfaceView();

        // Posted so the strip has its laid-out width; for example a 1080 px strip with 39 dp equal
        // to 117 px gives 1080 / 117 = 9, plus 2 = 11 frames, the extra two covering the partial
        // tile and the rounding down.
        mFrameRv.post(() -> {
            int count = mFrameRv.getWidth() / dp2px(39) + 2;
            LogUtils.d("frame count=" + count + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Clears thumbnails left from an earlier visit so the new extraction starts from an
            // empty folder.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // Thumbnails are taken across the whole clip, from 0 to its duration, and each one
            // arrives as a message 200 on handler.
            new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(),
                    AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(),
                    count);
        });

        // Scrubbing pauses both players on touch down, seeks during the drag, and resumes both on
        // release.
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int moment, int maxProgress) {
                MediaPlayManager.getInstance().pause();
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void onChangeProgress(int moment, int maxProgress) {
                LogUtils.d("moment= " + moment);
                MediaPlayManager.getInstance().seekTo(moment);
                if (srcAudioMediaBean != null) {
                    // The audio seek point is the moment modulo the video player's duration, so
                    // 7000 with a duration of 10000 stays 7000, a moment equal to the duration
                    // maps to 0, and a zero duration throws ArithmeticException.
                    int audioMoment = moment % MediaPlayManager.getInstance().getMediaPlayer().getDuration();
                    MixMediaPlayManager.getInstance().seekTo(audioMoment);
                    MixMediaPlayManager.getInstance().replay();
                }
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
            }

            @Override
            public void onViewUp(int moment, int maxProgress) {
                MediaPlayManager.getInstance().replay();
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().replay();
                }
            }
        });

        // Only starts the query; the list comes back through phoneLiveData, observed in
        // initViewModel.
        viewModel.getPhoneAudioLib();
    }

    private MediaPlayInterface mediaPlayInterface;
    /**
     * Built when the activity is constructed, so it runs on the main looper; returning false
     * leaves the message to the handler's default handling.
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

    /**
     * Sizes the surface to the video's aspect ratio, ties the surface lifecycle to the video
     * player, and installs the tap-to-toggle and loop-switch listeners.
     */
    private void initSurfaceView() {
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        // Defaults of 1 keep the aspect ratio finite if the size metadata cannot be parsed.
        int videoWidth = 1, videoHeight = 1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        try {
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String videoRotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try { retriever.release(); } catch (Exception ignored) { }
        // A quarter turn (90 or 270) shows the stored width as the height.
        if ("90".equals(videoRotate) || "270".equals(videoRotate)) {
            int turned = videoWidth;
            videoWidth = videoHeight;
            videoHeight = turned;
        }


        SurfaceHolder holder = surfaceView.getHolder();

        DisplayMetrics dm = new DisplayMetrics();
        //在Activity中通过getWindowManager()得到PhoneWindowManager，调用getDefaultDisplay()得到
        //Display（又通俗来说就是你所需要的仅仅是获取你手机屏幕的尺寸和比例等等），然后调用getMetrics方法得到
        //你所要加载到的metrics并传入你在Activity中定义的dm中。
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Landscape video fills the screen width; a 1920x1080 clip on a 1080 px screen gives 1080
        // x (1080 × 0.5625) = 1080 x 607 after truncation.
        if (videoWidth > videoHeight) {
            holder.setFixedSize(screenWidth, (int) (screenWidth * (videoHeight * 1.0f / videoWidth)));
        } else {
            int finalVideoWidth = videoWidth;
            int finalVideoHeight = videoHeight;
            // Portrait video follows the container's height, which is known only after layout; a
            // 1200 px container with a 1080x1920 clip gives a width of 1200 × 0.5625 = 675.
            mVideoRelative.post(() -> {
                int height = mVideoRelative.getHeight();
                int width = (int) (height * (finalVideoWidth * 1.0f / finalVideoHeight));
                holder.setFixedSize(width, height);
            });
        }
        surfaceView.requestLayout();
        surfaceView.invalidate();

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                try {
                    // The video is muted with volume 0 so that only the mix player's audio is
                    // heard; any failure here is only printed, leaving the preview blank.
                    MediaPlayManager.getInstance().setDisplay(holder);
                    MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                    MediaPlayManager.getInstance().setVol(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the video player is paused here, and the mix player keeps its own state.
                MediaPlayManager.getInstance().pause();
            }
        });


        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch-down toggles both players between playing and paused, keyed on the
                // video player's state; returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                        if (srcAudioMediaBean != null) {
                            MixMediaPlayManager.getInstance().pause();
                        }
                    } else {
                        MediaPlayManager.getInstance().replay();
                        if (srcAudioMediaBean != null) {
                            MixMediaPlayManager.getInstance().replay();
                        }
                    }
                }
                return true;
            }
        });


        mLoopSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Flipping the switch before any audio is chosen changes only its state; the state
                // is read later, when audio is picked and when saving.
                if (srcAudioMediaBean != null) {
                    // Both players are stopped and rewound before the audio is reloaded, so
                    // preview restarts from 0 in the new mode.
                    MixMediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(0);
                    MixMediaPlayManager.getInstance().seekTo(0);
                    if (mLoopSwitch.isChecked()) {
                        MixMediaPlayManager.getInstance().setPlayLoopAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, true);
                    } else {
                        MixMediaPlayManager.getInstance().setPlayAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, true);
                    }
                    MediaPlayManager.getInstance().replay();
                }
            }
        });
    }

    @Override
    protected void initViewModel() {

        viewModel.phoneLiveData.observe(this, new Observer<List<MediaBean>>() {
            @Override
            public void onChanged(List<MediaBean> mediaBeans) {
                // Reverses the delivered list in place, so the dialog shows it in the opposite
                // order from the view model's result.
                Collections.reverse(mediaBeans);
                // A new dialog replaces the old one on each emission of the list.
                audioSelectDialog = new AudioSelectDialog(VideoAddAudioActivity.this, mediaBeans, new AudioSelectDialog.OnFileSelectListener() {
                    @Override
                    public void onClick(MediaBean mediaBean) {
                        // When a track is already loaded, both players are stopped and rewound
                        // before it is swapped out.
                        if(srcAudioMediaBean!=null) {
                            MixMediaPlayManager.getInstance().pause();
                            MediaPlayManager.getInstance().pause();
                            MediaPlayManager.getInstance().seekTo(0);
                            MixMediaPlayManager.getInstance().seekTo(0);
                        }

                        srcAudioMediaBean = mediaBean;
                        mAudioMsg.setText("音频已选择：" + mediaBean.getSong());
                        audioSelectDialog.dismiss();

                        audioInfo = AudioInfo.getAudioInfo(srcAudioMediaBean.getPath());

                        LogUtils.d("audio:"+audioInfo.duration+",video="+videoInfo.duration);
                        // The loop row shows only for audio shorter than the video; INVISIBLE
                        // keeps the row's space, but the switch keeps its last state either way.
                        if (audioInfo.duration < videoInfo.duration) {
                            mBgmLoopLayout.setVisibility(View.VISIBLE);
                        }else{
                            mBgmLoopLayout.setVisibility(View.INVISIBLE);
                        }

                        // Loads the new track into the mix player in looping or single-play mode,
                        // according to the switch.
                        if (mLoopSwitch.isChecked()) {
                            MixMediaPlayManager.getInstance().setPlayLoopAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, false);
                        } else {
                            MixMediaPlayManager.getInstance().setPlayAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Set from the Intent's "json" extra by the generated injector, and must hold the serialized
     * MediaBean by the time initData parses it.
     */
    String json;

    @OnClick({R.id.iv_back, R.id.iv_find_file, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_find_file:
                isEdit = true;
                if (audioSelectDialog != null) {
                    audioSelectDialog.show();
                }
                MediaPlayManager.getInstance().pause();
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                }
                break;
            case R.id.ll_save: {
                MediaPlayManager.getInstance().pause();
                MixMediaPlayManager.getInstance().pause();
                if (srcMediaBean != null && srcAudioMediaBean != null) {
                    // The proposed name is "addAudio", then the source name up to its last dot,
                    // then "_" and a time string; "clip.mp4" becomes "addAudioclip_" followed by
                    // the time.
                    showSaveDialog("addAudio" + srcMediaBean.getSong().substring(0, srcMediaBean.getSong().lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString());
                } else {
                    ToastUtils.showToast("请选择音频");
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 200 carrying data is handled; a parse that yields
        // null leaves no audio chosen and shows a toast.
        if (resultCode == RESULT_OK && requestCode == 200 && data != null) {
            String json = data.getExtras().getString("json");
            srcAudioMediaBean = new Gson().fromJson(json, MediaBean.class);
            if (srcAudioMediaBean == null) {
                ToastUtils.showToast("文件选择出错");
            }

        }

    }

    /**
     * Clears the work folder, shows progress, registers the FFmpegSDK handler, then does the
     * copying and conversion on a background executor.
     */
    private void save(String editName) {

        // Removes intermediates left by earlier saves; this runs on the UI thread before the
        // background copy.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }

        // The work copy keeps the source's name, so its extension picks the bar style here.
        if (!srcMediaBean.getPath().endsWith("mp4")) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();

        // Receives progress and finish messages from FFmpegSDK; arg1 and arg2 drive the bar, and
        // the finish message scans savePath and opens the result dialog.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int nowTime = msg.arg1;
                    int duration = msg.arg2;
                    LogUtils.d("转换中" + nowTime + "/" + duration);
                    if (progressDialog != null) {
                        progressDialog.setMax(duration);
                        progressDialog.setProgress(nowTime);
                    }
                }
                return false;
            }
        }));

        // Runs off the UI thread, so dismissing progress on a missing file is posted back with
        // runOnUiThread.
        AppExecutors.runDbIO(() -> {
            File file = new File(srcMediaBean.getPath());
            File audioFile = new File(srcAudioMediaBean.getPath());
            if (file.exists()) {
                // The copy name is the work folder, then the current milliseconds, then the file
                // name with spaces removed; "my clip.mp4" becomes a name like <millis>myclip.mp4.
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                ToastUtils.showToast("您选择的文件不存在");
                runOnUiThread(progressDialog::dismiss);
                return;
            }

            if (audioFile.exists()) {
                workAudioPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + audioFile.getName().replace(" ", "");
                FileUtils.copyFile(audioFile, new File(workAudioPath));
            } else {
                ToastUtils.showToast("您选择的文件不存在");
                runOnUiThread(progressDialog::dismiss);
                return;
            }

            // The saved file keeps the extension of the copied video.
            savePath = AppFileUtil.getVideoLibPath() + editName + workPath.substring(workPath.lastIndexOf("."));

            if (workPath.endsWith("mp4")) {
                List<String[]> list = new ArrayList<>();

                // Each intermediate appends a tag and repeats the audio's own extension, so
                // "x.mp3" gives "x.mp3temp.mp3", "x.mp3concat.mp3" and "x.mp3cut.mp3".
                String tempAudioPath = workAudioPath + "temp" + workAudioPath.substring(workAudioPath.lastIndexOf("."));
                String concatAudioPath = workAudioPath + "concat" + workAudioPath.substring(workAudioPath.lastIndexOf("."));
                String cutAudioPath = workAudioPath + "cut" + workAudioPath.substring(workAudioPath.lastIndexOf("."));

                // The command list always starts with copying the work audio's data into the temp
                // file, and every later step reads from that file.
                list.add(FFmpegUtil.copyAudioData(workAudioPath, tempAudioPath));

                workAACAudioPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + ".aac";


                LogUtils.d("audio:"+audioInfo.duration+",video="+videoInfo.duration);
                // Durations within 1000 of each other are encoded as they are; longer audio is cut
                // to the video's length; shorter audio with the loop on is repeated and then cut;
                // shorter audio with the loop off is encoded at its own length.
                if (Math.abs(audioInfo.duration - videoInfo.duration) > 1000) {
                    if (audioInfo.duration > videoInfo.duration) {
                        //cut
                        list.add(FFmpegUtil.cutAudio(tempAudioPath, 0, (int) (videoInfo.duration / 1000), cutAudioPath));
                        list.add(FFmpegUtil.encodeAudio(cutAudioPath, workAACAudioPath));
                    } else {
                        if (mLoopSwitch.isChecked()) {
                            // The repeat count is video / audio + 1 in integer division; a 25000
                            // video with 10000 audio gives 2 + 1 = 3 copies, 30000 in all, which
                            // the next step cuts to 25.
                            list.add(FFmpegUtil.concatAudio(tempAudioPath, (int) (videoInfo.duration / audioInfo.duration+1), concatAudioPath));
                            list.add(FFmpegUtil.cutAudio(concatAudioPath, 0, (int) (videoInfo.duration / 1000), cutAudioPath));
                            list.add(FFmpegUtil.encodeAudio(cutAudioPath, workAACAudioPath));
                        } else {
                            list.add(FFmpegUtil.encodeAudio(tempAudioPath, workAACAudioPath));
                        }
                    }
                } else {
                    list.add(FFmpegUtil.encodeAudio(tempAudioPath, workAACAudioPath));
                }


                // FFmpegHandler runs the list in order and reports on the main looper; only at
                // MSG_FINISH does the AAC exist to be muxed.
                FFmpegHandler ffmpegHandler = new FFmpegHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case FFmpegHandler.MSG_PROGRESS:
                                int nowTime = msg.arg1;
                                int duration = msg.arg2;
                                LogUtils.d("转换中" + nowTime + "/" + duration);
                                if (progressDialog != null) {
                                    progressDialog.setMax(duration);
                                    progressDialog.setProgress(nowTime);
                                }
                                break;
                            case FFmpegHandler.MSG_FINISH:
                                // Muxing runs on the main thread inside this handler, combining
                                // the encoded AAC with the video copy into savePath before the
                                // dialog closes.
                                Mp4Utils.muxAacMp4(workAACAudioPath, workPath, savePath);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                AppFileUtil.mediaScanner(savePath);
                                showSaveResultDialog();

                                break;
                        }
                        super.handleMessage(msg);
                    }
                });
                // 启动FFmpeg命令
                ffmpegHandler.executeFFmpegCmds(list);
            } else {
                // Any other container is handed whole to FFmpegSDK with the duration divided by
                // 1000; its progress and finish reach the handler registered by init above.
                FFmpegSDK.getInstance().videoAddAudio(workPath, workAudioPath, savePath, (int) (srcMediaBean.getDuration() / 1000));
            }
        });

    }

    /**
     * The hint shows the proposed name and an empty entry falls back to it; the dialog cannot be
     * cancelled, so only the cancel or save buttons close it.
     */
    private void showSaveDialog(String editName) {

        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, (dialog, v) -> {

            EditText file_name = v.findViewById(R.id.ed_file_name);
            file_name.setHint(editName);

            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(v12 -> {
                String data = file_name.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    data = editName;
                }

                // save receives the final name before the dialog is dismissed; all its file work
                // then continues in the background.
                save(data);

                mSaveDialog.doDismiss();
            });
        });
    }

    final void showSaveResultDialog() {

        // Posts CloseVideoSelectEvent to any EventBus subscribers before the result dialog
        // appears.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                // OK closes this screen and then opens the video library.
                finish();
                JumpUtils.goVideoLib();
            });
        });
    }

    /**
     * Releases both singleton players and dismisses every dialog this screen may have opened, so
     * no dialog window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MixMediaPlayManager.getInstance().release();
        MediaPlayManager.getInstance().release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }

        if (audioSelectDialog != null) {
            audioSelectDialog.dismiss();
        }
    }
}
