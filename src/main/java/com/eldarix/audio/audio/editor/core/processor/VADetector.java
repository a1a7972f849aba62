/*
 * Labels blocks of interleaved floats as voice by RMS energy, compared against an adaptive noise
 * level and an absolute threshold, and keeps voice on for a hangover after the last loud block.
 * Each isVoice call advances a frame counter, so blocks must arrive in stream order. Segment
 * starts and ends go to an optional listener, and finish closes a segment still open when input
 * ends.
 */
package com.eldarix.audio.audio.editor.core.processor;

/**
 * 语音活动检测（按能量）：数据按20毫秒分块，块的均方根电平高于背景噪声电平一定倍数（且高于绝对门限）
 * 即为有声；有声之后保持一段时间（拖尾）才判为无声。背景噪声电平随无声段自适应。
 * 样本为交错排列的float（-1~1）。
 */
public class VADetector {

    /** 高于噪声电平的倍数（约12dB） */
    private static final float NOISE_RATIO = 4f;
    /** 绝对门限，约-46dBFS */
    private static final float MIN_LEVEL = 0.005f;
    /** 有声后的拖尾时长 */
    private static final int HANGOVER_MS = 300;

    public interface VADetectorListener {
        /**
         * 一段声音开始
         *
         * @param startMs 从第一个样本算起的时间
         */
        void onVoiceStart(long startMs);

        /**
         * 一段声音结束（含拖尾），输入结束时未结束的声音也在finish时回调
         */
        void onVoiceEnd(long startMs, long endMs);
    }

    private final int sampleRate;
    private final int channels;
    private final VADetectorListener listener;

    /** 背景噪声电平，开始时假定为绝对门限，更安静时立即下降，无声时缓慢上升 */
    private float noiseLevel = MIN_LEVEL;
    private long processedFrames;
    private long lastVoiceFrame = -1;
    private long voiceStartFrame = -1;

    public VADetector(int sampleRate, int channels, VADetectorListener listener) {
        this.sampleRate = sampleRate;
        this.channels = Math.max(channels, 1);
        this.listener = listener;
    }

    /**
     * 一块的样本数（交错样本，20毫秒）
     */
    public int getBlockSize() {
        // Rate/50 truncates before the channel multiply: 44100 Hz stereo gives 882 * 2 = 1764
        // samples.
        return sampleRate / 50 * channels;
    }

    /**
     * 判断一块数据是否为有声（含拖尾），count一般为getBlockSize()，最后一块可以更短
     */
    public boolean isVoice(float[] samples, int offset, int count) {
        if (count <= 0) {
            // An empty block changes no state; it only reports whether a segment is open.
            return voiceStartFrame >= 0;
        }
        double sum = 0;
        for (int i = offset; i < offset + count; i++) {
            sum += samples[i] * samples[i];
        }
        float level = (float) Math.sqrt(sum / count);
        long blockStart = processedFrames;
        // Integer division drops a trailing partial frame from the time count.
        processedFrames += count / channels;

        // Both conditions must hold: with the noise level at its start value of 0.005, the RMS
        // must exceed 0.02.
        boolean loud = level > MIN_LEVEL && level > noiseLevel * NOISE_RATIO;
        // A quieter block lowers the noise level at once, even during voice.
        if (level < noiseLevel) {
            noiseLevel = level;
        } else if (!loud) {
            // 静音段里缓慢跟上变大的背景噪声；有声时不变，持续的声音不会被当成噪声
            noiseLevel += (level - noiseLevel) * 0.01f;
        }

        if (loud) {
            // The end of this block, not its start, so the hangover counts from the last loud
            // sample.
            lastVoiceFrame = processedFrames;
            if (voiceStartFrame < 0) {
                voiceStartFrame = blockStart;
                if (listener != null) {
                    listener.onVoiceStart(toMs(voiceStartFrame));
                }
            }
            return true;
        }
        if (voiceStartFrame >= 0) {
            // Hangover in frames: 44100 * 300 / 1000 = 13230. The long cast keeps the product from
            // overflowing int.
            if (processedFrames - lastVoiceFrame <= (long) sampleRate * HANGOVER_MS / 1000) {
                return true;
            }
            long start = voiceStartFrame;
            voiceStartFrame = -1;
            if (listener != null) {
                // The end time is the start of the first block past the hangover, so the reported
                // segment includes the hangover.
                listener.onVoiceEnd(toMs(start), toMs(blockStart));
            }
        }
        return false;
    }

    /**
     * 输入结束，结束未完成的一段声音
     */
    public void finish() {
        if (voiceStartFrame >= 0) {
            long start = voiceStartFrame;
            voiceStartFrame = -1;
            if (listener != null) {
                listener.onVoiceEnd(toMs(start), toMs(processedFrames));
            }
        }
    }

    private long toMs(long frames) {
        // Truncates to whole milliseconds: 1000 frames at 44100 Hz gives 22.
        return frames * 1000 / sampleRate;
    }
}
