/*
 * Reads the sample rate, channel count, duration and bit rate of the first audio track in a file
 * with MediaExtractor and returns them in a new DecodeInfo. It reads the same fields as
 * AudioDecoder2.getAudioInfo, plus the bit rate.
 */
package com.eldarix.audio.audio.editor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.utils.LogUtils;

public class AudioInfo {
    private static final String LOG_TAG = "AudioInfo";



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
                    // The bit rate goes into byteRate. If the format lacks a key, getInteger
                    // throws and the catch returns the fields set so far; a missing bit rate
                    // leaves byteRate at 0, which AudioEncoder.init replaces with 320.
                    audioInfo.byteRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    LogUtils.d("audioInfo.duration===" + audioInfo.duration);
                    break;
                }
            }
            if (trackIndex == -1) {
                LogUtils.d("没有找到音频流索引");
                // With no audio track, sampleRate and channel stay -1, and finally still releases
                // the extractor.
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
