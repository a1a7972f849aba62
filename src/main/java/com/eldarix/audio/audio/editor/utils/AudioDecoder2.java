/*
 * Drives a native decoder through JNI and relays its callbacks to a single AudioDecoderListener;
 * it also reads basic track format with MediaExtractor. A caller sets the listener, calls init
 * with the file and target format, then start. Native code calls back onInitialized, onDecoded,
 * and then onCompleted or onInterrupted, and free releases the native state. seekTo and interrupt
 * act on the running decode.
 */
package com.eldarix.audio.audio.editor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.eldarix.audio.audio.editor.listener.AudioDecoderListener;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.utils.LogUtils;

import java.io.File;

public class AudioDecoder2 {
    private static final String LOG_TAG = "FFmpeg解码器";

    static {
        // The native library must be loaded before any native method here is called, so it is
        // loaded once when the class initialises.
        System.loadLibrary("media-handle");
    }


    private AudioDecoderListener decoderListener = null;


    public void setDecoderListener(AudioDecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }


    // Called from native code
    public void onInitialized(int sampleRate, int channel, int bitsPerSample, int byteRate) {
        if (decoderListener != null) {
            decoderListener.onInitialized(sampleRate, channel, bitsPerSample, byteRate);
        }
    }


    /**
     * Every call reports progress as pts out of duration, even when data is null and no frame is
     * forwarded.
     */
    public void onDecoded(byte[] data, int dataLength, int pts, int duration) {
        if (decoderListener != null) {
            if (data != null) {
                decoderListener.onDecodedFrame(data, pts - data.length, pts);
            }
            decoderListener.onProgress(pts, duration);
        }
    }


    public void onCompleted(int sampleRate, int channel, int bitsPerSample) {
        LogUtils.d("解码完成回调");
        if (decoderListener != null) {
            decoderListener.onCompleted(sampleRate, channel, bitsPerSample);
        }
    }


    public void onInterrupted() {
        LogUtils.d("解码中断回调");
        if (decoderListener != null) {
            decoderListener.onInterrupted();
        }
    }


    private native int initDecoder(String path, int sampleRate, int channel, int outChannel);


    private native void startDecode();

    private native void seekFrame(float percent);


    public void init(String path, int toSampleRate, int toChannel, int toOutChannel) {

        File file = new File(path);
        // A missing file makes init return without touching the native decoder.
        if (!file.exists()) return;
        initDecoder(path, toSampleRate, toChannel, toOutChannel);
    }


    public void start() {
        startDecode();
    }


    public void seekTo(float percent) {
        // Negative values are clamped to 0, so -0.2 seeks to 0; values above 1 are passed on
        // unchanged.
        float realPercent = percent < 0 ? 0 : percent;
        seekFrame(realPercent);
    }


    private native void interruptDecode();


    public void interrupt() {
        interruptDecode();
    }


    private native void freeDecoder();


    public void free() {
        freeDecoder();
    }


    /**
     * Reads only the first track whose MIME type starts with "audio" and converts its duration
     * from microseconds to milliseconds, for example 3500000 becomes 3500. With no audio track,
     * sampleRate and channel stay -1. An exception is printed, and the fields set before it are
     * returned.
     */
    public static DecodeInfo getAudioInfo(String path) {
        DecodeInfo audioInfo = new DecodeInfo();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);

            int trackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (TextUtils.isEmpty(mime)) {
                    continue;
                }
                if (mime.startsWith("audio")) {
                    LogUtils.d("找到音频流索引===" + i);
                    trackIndex = i;

                    audioInfo.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    LogUtils.d("audioInfo.sampleRate===" + audioInfo.sampleRate);

                    audioInfo.channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    LogUtils.d("audioInfo.channel===" + audioInfo.channel);

                    audioInfo.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    LogUtils.d("audioInfo.duration===" + audioInfo.duration);
                    break;
                }
            }
            if (trackIndex == -1) {
                LogUtils.d("没有找到音频流索引");
                // The extractor is released in finally on this early return and when an
                // exception is thrown.
                return audioInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
            LogUtils.d("释放Extractor");
        }
        return audioInfo;
    }
}
