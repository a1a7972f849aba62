/*
 * Callbacks a decoder uses to report its start, the stream format, each decoded PCM frame with its
 * position, progress, completion, interruption and errors.
 */
package com.eldarix.audio.audio.editor.listener;

public interface AudioDecoderListener {


    void onStart();


    void onInitialized(int sampleRate, int channel, int bitsPerSample, int byteRate);


    void onDecodedFrame(byte[] data, int index, int time);

    void onCompleted(int index, int length, int time);


    void onInterrupted();

    void onProgress(int index, int length);

    void onError(String message);
}
