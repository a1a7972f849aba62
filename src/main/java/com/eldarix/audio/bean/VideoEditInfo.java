/*
 * Serializable pair of a video file path and a long time value, with a toString that prints both,
 * e.g. VideoEditInfo{path='a.mp4', time='3000'}.
 */
package com.eldarix.audio.bean;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    /**
     * 原始视频路径
     */
    public String path;
    /**
     * 视频时长
     */
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
