/*
 * Callbacks through which a PCM player reports its lifecycle and progress; onDataRead also lets
 * the listener replace each audio chunk before it reaches the AudioTrack.
 */
package com.eldarix.audio.audio.player;

/**
 * PlayerUtilNew的回调；onDataRead在播放线程回调，其余在主线程回调，时间单位毫秒
 */
public interface PlayerListener {

    /**
     * Lifecycle states that the player reports through onStatusChanged.
     */
    enum State {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, STOPPED, ERROR
    }

    void onStatusChanged(State status);

    void onStartPlay();

    void onPausePlay();

    void onPositionChanged(int position, int duration);

    void onSeekComplete(int position);

    void onPlayComplete();

    void onPlayError(String msg);

    void onProgressChanged(int progress, int duration);

    void onPlayerPrepared();

    /**
     * 每块pcm数据（16位小端）写入AudioTrack前回调，返回实际播放的数据
     */
    byte[] onDataRead(byte[] data);
}
