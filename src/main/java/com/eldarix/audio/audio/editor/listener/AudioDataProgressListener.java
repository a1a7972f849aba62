package com.eldarix.audio.audio.editor.listener;

public interface AudioDataProgressListener {

    /**
     * data holds the bytes just written; progress counts the bytes done out of totalSize.
     */
    void onProgress(int totalSize, int progress, byte[] data);

    void onFinish();

    void onCancel();
}
