// Stand-in for the Huawei HMS Audio Editor Kit (not served): the ten-band equalizer applied to a file,
// done by ffmpeg's equalizer filter (octave-wide peaks at 31 Hz .. 16 kHz).
package com.huawei.hms.audioeditor.sdk;

public class HAEEqualizerFile {

    private static final int[] BANDS_HZ = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private final AudioFileEffect effect = new AudioFileEffect();
    private int[] eqValues;

    /** Ten gains in dB, each -10..10. */
    public void setEqValueOfFile(int[] values) {
        eqValues = values == null ? null : values.clone();
    }

    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        effect.apply(inAudioPath, outAudioDir, outAudioName, filter(), callback);
    }

    public void cancel() {
        effect.cancel();
    }

    private String filter() {
        if (eqValues == null || eqValues.length != BANDS_HZ.length) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < BANDS_HZ.length; i++) {
            if (eqValues[i] < -10 || eqValues[i] > 10) {
                return null;
            }
            if (eqValues[i] != 0) {
                sb.append(sb.length() == 0 ? "" : ",")
                        .append("equalizer=f=").append(BANDS_HZ[i]).append(":t=o:w=1:g=").append(eqValues[i]);
            }
        }
        return sb.length() == 0 ? "anull" : sb.toString();
    }
}
