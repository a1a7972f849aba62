package com.eldarix.audio.audio.player;

/**
 * MediaPlayManager的播放回调，全部在主线程回调，时间单位毫秒
 */
public interface MediaPlayInterface {

    /** 播放器准备完成 */
    void playerReady();

    /** 开始播放 */
    void playStart(int position, int duration);

    /** 播放中，周期回调 */
    void playing(int position, int duration);

    /** 播放到结尾 */
    void playEnd(int position, int duration);

    /** 暂停 */
    void playPause(int position, int duration);

    /** 暂停后继续播放 */
    void playRestart(int position, int duration);
}
