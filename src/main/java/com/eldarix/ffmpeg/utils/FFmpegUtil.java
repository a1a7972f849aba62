package com.eldarix.ffmpeg.utils;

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
}
