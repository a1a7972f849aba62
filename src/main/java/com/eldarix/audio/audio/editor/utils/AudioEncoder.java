/*
 * Re-encodes PCM into the format named by a DecodeInfo's origType: WAV passes bytes through, MP3
 * goes through LAME, and M4A and AAC go through AACEncoder. State is static and shared, so one
 * encoding runs at a time, and calls go init, then encode for each chunk, then finish, then free.
 * Each encoded block is handed to an AudioEncoderListener instead of being returned.
 */
package com.eldarix.audio.audio.editor.utils;

import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.utils.LogUtils;

import java.util.Arrays;

public class AudioEncoder {
    private static final String LOG_TAG = "AudioEncoder";


    private static DecodeInfo decodeInfo;

    private static int writeCount;


    public static void init(DecodeInfo srcAudioInfo) {
        decodeInfo = srcAudioInfo;
        if (decodeInfo == null) return;

        // MP3 gets byteRate divided by 1000 (128000 becomes 128), while AAC gets byteRate
        // unchanged; both fall back to 320 when byteRate is 0. UNKNOWN matches no case and sets
        // nothing up.
        int defaultByteRate = 320;
        switch (decodeInfo.origType) {
            case WAV:
                break;
            case MP3:
                LameUtil.init(decodeInfo.sampleRate, decodeInfo.channel,
                        decodeInfo.sampleRate, decodeInfo.byteRate != 0 ? decodeInfo.byteRate / 1000 : defaultByteRate);
                LogUtils.d("初始化mp3编码器");
                break;
            case M4A:
            case AAC:
                AACEncoder.initEncoder(decodeInfo.sampleRate, decodeInfo.channel, decodeInfo.bitsPerSample, decodeInfo.byteRate != 0 ? decodeInfo.byteRate : defaultByteRate);
                LogUtils.d("初始化aac编码器");
                break;
        }
    }

    public static void encode(byte[] data, AudioEncoderListener listener) {
        if (decodeInfo == null) return;

        try {
            switch (decodeInfo.origType) {
                case WAV:
                    if (listener != null) {
                        listener.onEncoded(data, data.length);
                    }
                    break;
                case MP3:
                    float[] floatData = ByteUtil.bytes2Floats(data);
                    // The output buffer is 1.25 × input length + 7200 bytes, so 4096 input bytes
                    // give 12320.
                    byte[] mp3Data = new byte[(int) (data.length * 1.25 + 7200)];
                    int mp3Length = -1;
                    // Only mono and stereo are encoded; any other channel count leaves mp3Length
                    // at -1, and nothing is emitted. Stereo passes the count of samples per
                    // channel, so 2048 floats become 1024.
                    switch (decodeInfo.channel) {
                        case 1:
                            mp3Length = LameUtil.encode2(floatData, floatData, floatData.length, mp3Data);
                            break;
                        case 2:
                            mp3Length = LameUtil.encode3(floatData, floatData.length / decodeInfo.channel, mp3Data);
                            break;
                    }
                    if (listener != null && mp3Length > 0) {
                        listener.onEncoded(mp3Data, mp3Length);
                    }
                    break;
                case M4A:
                case AAC:
                    LogUtils.d("编码aac，原字节数据(" + writeCount + ")：length===" + data.length + "，data===" + Arrays.toString(data));
                    // Can be empty while less than one AAC frame is buffered, in which case the
                    // listener is skipped.
                    byte[] aacData = AACEncoder.encodeToAAC(data);
                    if (listener != null && aacData.length > 0) {
                        LogUtils.d("编码后的aac数据(" + writeCount + ")：length===" + aacData.length + "，data===" + Arrays.toString(aacData));
                        listener.onEncoded(aacData, aacData.length);
                    }
                    break;
            }
            // writeCount only numbers chunks in log output and is reset by free.
            writeCount++;
        } catch (Exception e) {
            e.printStackTrace();
            // Encoder failures are wrapped and rethrown, so the caller sees them as
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }


    /**
     * M4A and AAC flush the buffered tail; a null decodeInfo here throws.
     */
    public static void finish(AudioEncoderListener listener) {


        // Other types emit nothing here; the silent padding frames are sized from channel and
        // bitsPerSample.
        if (decodeInfo.origType == DecodeInfo.OrigType.M4A || decodeInfo.origType == DecodeInfo.OrigType.AAC) {

            byte[] finalBuf = AACEncoder.encodeLastFrame(decodeInfo.channel, decodeInfo.bitsPerSample);

            if (listener != null && finalBuf.length > 0) {
                listener.onEncoded(finalBuf, finalBuf.length);
            }
        }
    }


    public static void free() {
        // Does nothing unless init was given a non-null DecodeInfo.
        if (decodeInfo == null) return;

        switch (decodeInfo.origType) {
            case WAV:
                break;
            case MP3:
                LameUtil.close();
                LogUtils.d("释放mp3编码器");
                break;
            case M4A:
            case AAC:
                AACEncoder.freeEncoder();
                break;
        }
        writeCount = 0;
    }

    public interface AudioEncoderListener {

        void onEncoded(byte[] data, int length);
    }
}
