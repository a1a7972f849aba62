package com.eldarix.ffmpeg.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builders of ffmpeg command lines (without the leading "ffmpeg"), for FFmpegHandler.
 */
public class FFmpegUtil {

    /** Transcodes the audio of input; the codec follows the output's extension (.aac, .mp3, ...). */
    public static String[] encodeAudio(String input, String output) {
        return new String[]{"-y", "-i", input, "-vn", output};
    }

    /** Copies the audio stream as it is (no re-encoding), dropping video and cover pictures. */
    public static String[] copyAudioData(String input, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-acodec", "copy", output};
    }

    /** The part of input from startSec, durationSec long, copied without re-encoding. */
    public static String[] cutAudio(String input, int startSec, int durationSec, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-acodec", "copy",
                "-ss", String.valueOf(startSec), "-t", String.valueOf(durationSec), output};
    }

    /** input played times times in a row, copied without re-encoding. */
    public static String[] concatAudio(String input, int times, String output) {
        return new String[]{"-y", "-stream_loop", String.valueOf(Math.max(times, 1) - 1), "-i", input,
                "-vn", "-acodec", "copy", output};
    }

    /**
     * The inputs played together into output: input i starts startMs[i] into the mix and is scaled by
     * volumes[i] (1 = as it is); the mix lasts as long as the last input to end. The inputs are added
     * as they are (no division by their number).
     */
    public static String[] mixAudio(List<String> inputs, int[] startMs, float[] volumes, String output) {
        List<String> cmd = new ArrayList<>(Arrays.asList("-y"));
        StringBuilder filter = new StringBuilder();
        StringBuilder mix = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            cmd.add("-i");
            cmd.add(inputs.get(i));
            filter.append(String.format(Locale.ROOT, "[%d:a:0]adelay=delays=%d:all=1,volume=%.2f[a%d];",
                    i, startMs[i], volumes[i], i));
            mix.append("[a").append(i).append(']');
        }
        filter.append(mix).append("amix=inputs=").append(inputs.size()).append(":duration=longest:normalize=0[a]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[a]", "-vn", output));
        return cmd.toArray(new String[0]);
    }
}
