/*
 * Wraps one lazily created MediaPlayer behind a lazy global singleton and forwards its events to a
 * single MediaPlayInterface. setPlayAudio loads synchronously: it resets the player, reattaches a
 * stored surface and prepares, and isReady then gates the later calls. While playing, a
 * main-thread Runnable reports position every 100 ms and reschedules itself only while playback
 * continues. release drops the player, listener and surface, and the next getMediaPlayer call
 * builds a fresh player.
 */
package com.eldarix.audio.audio.player;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.eldarix.audio.utils.LogUtils;

/**
 * 全局单例播放器（音频和视频），封装MediaPlayer，同一时间只有一个回调接口
 */
public class MediaPlayManager {

    /** 播放中回调的间隔 */
    private static final int PLAYING_INTERVAL = 100;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MediaPlayManager instance;

    /**
     * Bound to the main looper, so progress callbacks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;

    private MediaPlayInterface mediaPlayInterface;

    private boolean isReady;

    /** 视频画面；reset会断开它，重新加载后要再设置 */
    private SurfaceHolder surfaceHolder;

    private final Runnable playingTask = new Runnable() {
        @Override
        public void run() {
            // When playback stops, the task stops rescheduling itself, which ends the loop even if
            // nothing removed it.
            if (isPlaying()) {
                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playing(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PLAYING_INTERVAL);
            }
        }
    };

    private MediaPlayManager() {
    }

    public static MediaPlayManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayManager.class) {
                if (instance == null) {
                    instance = new MediaPlayManager();
                }
            }
        }
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        // Listeners are attached only when the player is created; release nulls the field, so a
        // new player gets them again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(playingTask);
                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playEnd(mp.getCurrentPosition(), mp.getDuration());
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                LogUtils.d("MediaPlayer error " + what + "," + extra);
                isReady = false;
                handler.removeCallbacks(playingTask);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
        }
        return mediaPlayer;
    }

    public void setMediaPlayInterface(MediaPlayInterface mediaPlayInterface) {
        this.mediaPlayInterface = mediaPlayInterface;
    }

    /**
     * 加载音频/视频，准备完成后回调playerReady，不播放
     */
    public void setPlayAudio(String path) {
        handler.removeCallbacks(playingTask);
        isReady = false;
        try {
            MediaPlayer player = getMediaPlayer();
            // reset returns the player to the idle state, so setDataSource is legal whatever state
            // came before; it also detaches the display.
            player.reset();
            // Only a valid surface is reattached; otherwise video has no output until setDisplay
            // is called.
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(path);
            // prepare blocks the calling thread until the media is ready or throws.
            player.prepare();
            isReady = true;
        } catch (Exception e) {
            LogUtils.d("setPlayAudio error: " + e);
            // On failure, isReady stays false and playerReady is not sent.
            return;
        }
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playerReady();
        }
    }

    /**
     * 加载并开始播放
     */
    public void playAudio(String path) {
        setPlayAudio(path);
        if (isReady && !isPlaying()) {
            mediaPlayer.start();
            if (mediaPlayInterface != null) {
                mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            // Posting runs the first progress report right away, which then repeats every 100 ms.
            handler.post(playingTask);
        }
    }

    public boolean isReady() {
        return isReady && mediaPlayer != null;
    }

    /**
     * 暂停后继续播放
     */
    public void replay() {
        if (!isReady() || isPlaying()) {
            return;
        }
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            // 播放器被外部reset过，需要重新加载
            isReady = false;
            return;
        }
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playRestart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
        // Removing before posting keeps exactly one progress loop queued.
        handler.removeCallbacks(playingTask);
        handler.post(playingTask);
    }

    public void pause() {
        // Removed even when not playing, so a stale loop cannot outlive the pause.
        handler.removeCallbacks(playingTask);
        if (isPlaying()) {
            mediaPlayer.pause();
            if (mediaPlayInterface != null) {
                mediaPlayInterface.playPause(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
        }
    }

    public void seekTo(int ms) {
        if (isReady()) {
            try {
                mediaPlayer.seekTo(ms);
            } catch (IllegalStateException e) {
                isReady = false;
            }
        }
    }

    /**
     * 停止播放，需要重新加载才能播放
     */
    public void stop() {
        handler.removeCallbacks(playingTask);
        if (isReady()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.d("stop error: " + e);
            }
        }
        // A stopped MediaPlayer needs prepare again, so clearing isReady blocks replay and seekTo
        // until the next load.
        isReady = false;
    }

    /**
     * 释放播放器和回调接口，之后仍可重新加载
     */
    public void release() {
        handler.removeCallbacks(playingTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isReady = false;
        mediaPlayInterface = null;
        surfaceHolder = null;
    }

    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Creates the player if needed, so a surface can be attached before anything is loaded.
        getMediaPlayer().setDisplay(holder);
    }

    public void setVol(float vol) {
        getMediaPlayer().setVolume(vol, vol);
    }

    /**
     * 读取音频时长（毫秒），读取失败返回0
     */
    public long getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0; an unparsable one throws NumberFormatException, caught
            // below, which also gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            LogUtils.d("getAudioDuration error: " + e);
            return 0;
        } finally {
            try {
                // Runs on both paths, so the retriever is released whether or not reading
                // succeeded.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in invalid states; that is
            // reported as not playing.
            return isReady() && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
