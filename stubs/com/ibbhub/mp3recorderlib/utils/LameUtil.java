// Stand-in for mp3recorderlib's LameUtil (native LAME; not served): the members the app calls,
// handing on to de.sciss:jump3r, a pure-Java LAME. Float samples are in -1..1.
package com.ibbhub.mp3recorderlib.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {

    private static LameEncoder encoder;
    private static int channels;

    /**
     * @param outSamplerate the output keeps the input's rate (all callers pass the same rate)
     * @param outBitrate    kbps
     */
    public static synchronized void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate) {
        close();
        channels = inChannel;
        AudioFormat format = new AudioFormat(inSamplerate, 16, inChannel, true, false);
        encoder = new LameEncoder(format, outBitrate,
                inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
    }

    /** Encodes samples of the left and right channel (mono: left only); returns the MP3 bytes written. */
    public static synchronized int encode2(float[] left, float[] right, int samples, byte[] mp3buf) {
        float[] interleaved = new float[samples * channels];
        for (int i = 0; i < samples; i++) {
            interleaved[i * channels] = left[i];
            if (channels == 2) {
                interleaved[i * 2 + 1] = right[i];
            }
        }
        return encode3(interleaved, samples, mp3buf);
    }

    /** Encodes interleaved samples, samplesPerChannel of each channel; returns the MP3 bytes written. */
    public static synchronized int encode3(float[] interleaved, int samplesPerChannel, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        int n = Math.min(samplesPerChannel * channels, interleaved.length);
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            int v = Math.round(Math.max(-1f, Math.min(1f, interleaved[i])) * 32767f);
            pcm[i * 2] = (byte) v;
            pcm[i * 2 + 1] = (byte) (v >> 8);
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /** Writes the last buffered MP3 frames; returns their size. */
    public static synchronized int flush(byte[] mp3buf) {
        return encoder == null ? -1 : encoder.encodeFinish(mp3buf);
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
