/*
 * Gates noise by asking a VADetector whether each block holds voice, then scaling that block
 * toward full gain or a floor chosen by the level. The gain ramps linearly across each block from
 * the previous block's target. That carried gain is state, so one instance follows one stream.
 */
package com.eldarix.audio.audio.editor.core.processor;

/**
 * 降噪（噪声门）：用VADetector区分有声和无声，无声部分按降噪等级衰减，增益在块内平滑过渡。
 * 有状态，一个实例处理一路连续的数据。样本为交错排列的float（-1~1）。
 */
public class Denoiser {

    /** 降噪等级0~4对应的无声段增益 */
    private static final float[] LEVEL_GAINS = {0.5f, 0.25f, 0.1f, 0.03f, 0.01f};

    private final VADetector detector;
    private float gain = 1f;

    public Denoiser(int sampleRate, int channels) {
        detector = new VADetector(sampleRate, channels, null);
    }

    /**
     * 就地处理count个样本
     *
     * @param level 降噪等级，0最弱，4最强
     */
    public void process(float[] samples, int count, int level) {
        // Out-of-range levels are clamped, so -3 uses 0.5 and 9 uses 0.01.
        float floor = LEVEL_GAINS[Math.max(0, Math.min(level, LEVEL_GAINS.length - 1))];
        int block = detector.getBlockSize();
        for (int off = 0; off < count; off += block) {
            int n = Math.min(block, count - off);
            float target = detector.isVoice(samples, off, n) ? 1f : floor;
            for (int i = 0; i < n; i++) {
                // Ramp example: gain 1, target 0.1, n 4 gives multipliers 0.775, 0.55, 0.325 and
                // 0.1, so the last sample lands exactly on the target.
                samples[off + i] *= gain + (target - gain) * (i + 1) / n;
            }
            gain = target;
        }
    }
}
