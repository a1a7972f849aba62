/*
 * Plays one video file, described by a JSON-encoded MediaBean, on a SurfaceView with frame
 * thumbnails, a draggable progress bar, elapsed and total time and a share button. initData
 * decodes json, closes the screen if the bean or its file is missing, installs callbacks on
 * MediaPlayManager and sizes the surface. Playback starts only once the surface exists:
 * surfaceCreated hands the holder and path to the player, and the playerReady callback calls
 * replay. Frame extraction runs after the frame row is laid out and delivers frames through the
 * handler. Pausing the activity pauses playback, and destroying it releases the player.
 */
package com.eldarix.audio.ui.activity.lib;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.VideoEditInfo;
import com.eldarix.audio.ui.adapter.VideoFrameAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.audio.utils.VideoExtractFrameAsyncUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoDetailActivity extends BaseActivity<EmptyViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.tv_video_name)
    MyTextView mVideoNameTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.ic_share)
    ImageView mShareIv;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    /**
     * Filled by the ARouter injector from the "json" extra; initData expects it to hold a
     * MediaBean.
     */
    String json;
    private MediaBean srcMediaBean;
    private MediaPlayInterface mediaPlayInterface;
    /**
     * Bound to the looper of the thread that builds the activity, so adapter updates for extracted
     * frames run on that thread whatever thread sends the messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // an extracted video frame is ready
                case 200:
                    videoFrameAdapter.addData((VideoEditInfo) msg.obj);
                    break;
            }
            // Returning false also passes the message on to Handler.handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    private VideoFrameAdapter videoFrameAdapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initView(Bundle saveInstance) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mShareIv.setVisibility(View.VISIBLE);
        mTitleTv.setText(getString(R.string.video_deatil));
        // The frame row scrolls horizontally and starts empty; frames are appended one by one as
        // they arrive.
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // Gson returns null for a null json, and a bean whose path does not exist is rejected too;
        // in both cases the screen closes before any player callback or surface is set up.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null || !new File(srcMediaBean.getPath()).exists()) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // Concatenating with an empty string shows the text "null" instead of throwing when the
        // title is missing.
        mVideoNameTv.setText("" + srcMediaBean.getSong());
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));

        // playing moves the bar and elapsed time, pause and end show the play icon, restart hides
        // it, and playerReady starts playback by calling replay.
        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playStart(int position, int duration) {

            }

            @Override
            public void playing(int position, int duration) {
                videoPlayProgressView.setMomentProgress(position);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(position));
            }

            @Override
            public void playPause(int position, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playerReady() {
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playRestart(int position, int duration) {
                mPlayIv.setVisibility(View.GONE);
            }

            @Override
            public void playEnd(int position, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
            }
        };
        // The listener is set on the instance from getInstance, the same instance every other
        // player call here uses.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);

        initSurfaceView();

        mFrameRv.post(() -> {
            // Enough thumbnails to cover the row plus two: with the row 1080 px wide and dp2px(39)
            // at 117 px, 1080 / 117 = 9, and 9 + 2 = 11 frames. Posting waits for layout so
            // getWidth is not 0.
            int count = (mFrameRv.getWidth() / dp2px(39)) + 2;
            LogUtils.d("frame count=" + count + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Clears the videoFrame cache folder before new frames are written into that same
            // folder.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            VideoExtractFrameAsyncUtils videoExtractFrameAsyncUtils = new VideoExtractFrameAsyncUtils(500, handler);
            // Asks for count frames spread from 0 to the media duration; each one comes back to
            // handler as message 200.
            videoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), count);
        });
        //进度条

        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int moment, int maxProgress) {
                // Touching the bar pauses playback, each drag step seeks and updates the time, and
                // lifting resumes, so the video does not run while it is being dragged.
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

    private void initSurfaceView() {
        // The bar spans 0 to the media duration and starts at 0.
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        //设置视频等比例显示
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // The 1x1 defaults keep the ratio math free of division by zero when the file or its
        // metadata cannot be read.
        int w = 1;
        int h = 1;
        int rotation = 0;
        try {
            retr.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
            // A video without rotation metadata is taken as unrotated.
            String rotationText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = rotationText == null ? 0 : Integer.parseInt(rotationText);
            // A quarter turn (90 or 270) swaps width and height; 0 and 180 keep them.
            if (rotation % 180 == 0) {
                // If either value is missing or not a number, parseInt throws and the catch keeps
                // w and h as they were, so one can be real and the other still 1.
                w = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                h = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } else {
                // For example, a 1920x1080 recording with rotation 90 gives w=1080 and h=1920.
                h = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                w = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        LogUtils.d("initSurfaceView->,w=" + w + ",h=" + h + ",rotation=" + rotation);
        // The retriever is released whether or not reading succeeded; a failure on release is
        // ignored.
        try { retr.release(); } catch (Exception ignored) { }
        final int width = w;
        final int height = h;
        final SurfaceHolder holder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Landscape video fills the screen width and scales its height: 1920x1080 on a 1080 px
        // screen gives 1080 x (int)(1080 * 0.5625) = 1080x607.
        if (width > height) {
            holder.setFixedSize(screenWidth, (int) ((float) (screenWidth) * ((float) height / width)));
        } else {
            // Portrait or square video fits the container height instead, which is known only
            // after layout, hence the post; a 1080x1920 video in a 900 px container gets (int)(900
            // * 0.5625) = 506 x 900.
            mVideoRelative.post(new Runnable() {
                @Override
                public void run() {
                    int containerHeight = mVideoRelative.getHeight();
                    holder.setFixedSize((int) ((float) (containerHeight) * ((float) width / height)), containerHeight);


                }
            });
        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        // Playback begins in surfaceCreated, where the holder becomes the display and the path is
        // loaded, after which playerReady calls replay; losing the surface pauses playback.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    MediaPlayManager.getInstance().setDisplay(holder);
                    MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width1, int height1) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                MediaPlayManager.getInstance().pause();
            }
        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press toggles between pause and replay; returning true consumes the
                // gesture, so the view's own touch handling is skipped.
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

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing while the screen is hidden.
        MediaPlayManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.iv_back, R.id.ic_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ic_share:
                // An empty package name offers the video to every matching app in the chooser.
                showPath(srcMediaBean.getPath(), "");
                break;
        }
    }

    private void showPath(String path, String pkgName) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile", path);
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(pkgName)) {
            intent.setPackage(pkgName);
        }
        Uri u = FileProvider.getUriForFile(this, "com.eldarix.audio.fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, u);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player held by MediaPlayManager once this screen is destroyed.
        MediaPlayManager.getInstance().release();
    }

}
