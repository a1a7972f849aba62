package com.eldarix.audio.audio;

import com.eldarix.ffmpeg.OnAudioEditProgressListener;

/**
 * Every callback is empty, so progress, frame data, completion and errors reaching this listener
 * are dropped and never forwarded to the wrapped listener.
 */
class AudioEditManager$3 implements OnAudioEditProgressListener {
    final AudioEditManager manager;
    final OnAudioEditProgressListener listener;

    AudioEditManager$3(AudioEditManager manager, OnAudioEditProgressListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onComplete(int operate) {

    }

    @Override
    public void onError(int operate, String message) {

    }

    @Override
    public void onFrameData(int operate, int sampleRate, byte[] data) {

    }

    @Override
    public void onProgress(int operate, int current, int total) {

    }

    @Override
    public void onStart(int operate) {

    }
}
