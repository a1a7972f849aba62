package com.eldarix.audio.audio.editor.listener;

public interface AudioDataProgressListener {

    /**
     * frameData holds the bytes for frameIndex out of totalNumFrames.
     */
    void onProgress(int frameIndex, int totalNumFrames, byte[] frameData);

    void onFinish();

    void onCancel();
}
