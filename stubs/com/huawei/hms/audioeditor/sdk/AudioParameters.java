// Stand-in for the Huawei HMS Audio Editor Kit (not served): its preset values. The equalizer presets give
// the gain in dB (-10..10) of the ten bands 31, 62, 125, 250, 500 Hz, 1, 2, 4, 8, 16 kHz.
package com.huawei.hms.audioeditor.sdk;

public class AudioParameters {
    public static final int[] EQUALIZER_POP_VALUE = {-1, 0, 2, 4, 5, 4, 2, 0, -1, -1};
    public static final int[] EQUALIZER_CLASSICAL_VALUE = {4, 3, 2, 1, 0, 0, 0, 1, 3, 4};
    public static final int[] EQUALIZER_JAZZ_VALUE = {3, 2, 1, 2, -1, -1, 0, 1, 2, 3};
    public static final int[] EQUALIZER_ROCK_VALUE = {5, 4, 2, -1, -2, -1, 2, 4, 5, 5};
    public static final int[] EQUALIZER_RB_VALUE = {6, 5, 3, 1, -1, -1, 1, 2, 3, 3};
    public static final int[] EQUALIZER_BALLADS_VALUE = {2, 1, 0, 1, 2, 3, 3, 2, 1, 0};
    public static final int[] EQUALIZER_DANCE_MUSIC_VALUE = {7, 6, 4, 0, -1, 0, 2, 4, 5, 5};
    public static final int[] EQUALIZER_CHINESE_STYLE_VALUE = {0, 0, 1, 2, 3, 4, 3, 2, 2, 1};
}
