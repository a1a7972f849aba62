package com.eldarix.ffmpeg;

/**
 * Events of {@link AudioDecoder}: decoded PCM comes in frames, then onComplete gives its format.
 */
public interface AudioDecodeListener {

    void onStart();

    /** progress and duration in milliseconds */
    void onProgress(int progress, int duration);

    void onDecodedFrame(byte[] pcmByteBuf);

    void onError(String errMsg);

    void onCancel();

    void onComplete(int sampleRate, int channels, int bitsPerSample);
}
