/*
 * Wraps a list of MediaBean so several chosen files travel as one JSON object. The list starts
 * empty, and the second constructor keeps the caller's list reference.
 */
package com.eldarix.audio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个媒体文件(如音频拼接/混音选中的文件)，以Gson json在页面间传递
 */
public class MediaBeans {

    private List<MediaBean> mediaBeans = new ArrayList<>();

    public MediaBeans() {
    }

    public MediaBeans(List<MediaBean> mediaBeans) {
        this.mediaBeans = mediaBeans;
    }

    public List<MediaBean> getMediaBeans() {
        return mediaBeans;
    }
}
