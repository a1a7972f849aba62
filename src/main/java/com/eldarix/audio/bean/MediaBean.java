/*
 * Mutable holder describing one media file. Its public no-argument constructor and setters let
 * Gson rebuild it from JSON and let list code fill it field by field.
 */
package com.eldarix.audio.bean;

/**
 * 媒体文件(音频/视频)，以Gson json在页面间传递
 */
public class MediaBean {

    /**
     * AudioFileSelectActivity plays this path, returns it as the "path" extra and converts it.
     */
    private String path;
    /**
     * AudioFileSelectActivity's search matches against this title, so a null title never matches a
     * query.
     */
    private String song;
    private int duration;
    private long size;
    private long updateTime;
    private String imagePath;

    public MediaBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
