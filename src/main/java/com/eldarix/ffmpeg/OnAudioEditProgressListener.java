package com.eldarix.ffmpeg;

/**
 * Progress of an audio edit job (cut, denoise, ...); operate names the job.
 */
public interface OnAudioEditProgressListener {

    void onStart(int operate);

    void onProgress(int operate, int current, int total);

    void onFrameData(int operate, int sampleRate, byte[] data);

    void onError(int operate, String message);

    void onComplete(int operate);
}
