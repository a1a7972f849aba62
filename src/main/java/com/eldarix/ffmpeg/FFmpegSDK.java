package com.eldarix.ffmpeg;

import android.os.Handler;

import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's ffmpeg jobs. Each runs on a background thread (one at a time) and reports to the
 * Handler of the latest init(Handler), with FFmpegHandler's messages: 9012 begin, 1002 progress
 * (arg1 = current ms, arg2 = total ms), 2012 continue, 1112 finish, 1113 failure.
 */
public class FFmpegSDK {

    private static final FFmpegSDK INSTANCE = new FFmpegSDK();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpeg-sdk");
        t.setDaemon(true);
        return t;
    });

    private volatile Handler handler;

    private final FFmpegHandler ffmpegHandler = new FFmpegHandler(null) {
        @Override
        protected Handler getHandler() {
            return handler;
        }
    };

    public static FFmpegSDK getInstance() {
        return INSTANCE;
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    /** Transcodes in to out; the codecs follow out's extension (audio or video). */
    public void encodeAudio(String in, String out) {
        run(0, new String[]{"-y", "-i", in, out});
    }

    /** Re-encodes the audio of in to out with the given channels, sample rate and bitrate (kbps). */
    public void encodeAudio(String in, int channels, int sampleRate, int bitrateKbps, String out) {
        run(0, new String[]{"-y", "-i", in, "-vn", "-ac", String.valueOf(channels), "-ar", String.valueOf(sampleRate),
                "-b:a", bitrateKbps + "k", out});
    }

    /** Joins the audio of the inputs, one after another, into out (formats may differ). */
    public void concatAudio(List<String> inputs, String out) {
        List<String> cmd = new ArrayList<>(Collections.singletonList("-y"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            cmd.add("-i");
            cmd.add(inputs.get(i));
            filter.append('[').append(i).append(":a:0]");
        }
        filter.append("concat=n=").append(inputs.size()).append(":v=0:a=1[a]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[a]", out));
        final String[] args = cmd.toArray(new String[0]);
        executor.execute(() -> {
            int total = 0;
            for (String input : inputs) {
                total += FFmpegCmd.durationMs(FFmpegCmd.probe(input));
            }
            ffmpegHandler.runCmds(Collections.singletonList(args), total);
        });
    }

    /** The audio of in at speed times its pace (0.5 to 2, pitch kept), into out. */
    public void speedAudio(String in, float speed, String out) {
        run(0, new String[]{"-y", "-i", in, "-vn", "-af", "atempo=" + speed, out});
    }

    /** The audio of in played backwards, into out. */
    public void reverseAudio(String in, String out) {
        run(0, new String[]{"-y", "-i", in, "-vn", "-af", "areverse", out});
    }

    /** Extracts the sound of a video to an MP3 file. */
    public void videoToMp3(String video, String mp3) {
        run(0, new String[]{"-y", "-i", video, "-vn", "-acodec", "libmp3lame", mp3});
    }

    /** The video of video with the sound of audio (instead of its own), durationSec long at most. */
    public void videoAddAudio(String video, String audio, String out, int durationSec) {
        run(durationSec * 1000, new String[]{"-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-t", String.valueOf(durationSec), out});
    }

    /**
     * Lays the video out in landscape (horizontal) or portrait: the frame takes the source's long
     * side as its width (or height), and the picture is scaled into it and padded black.
     */
    public void videoImage(String in, String out, boolean horizontal) {
        executor.execute(() -> {
            String log = FFmpegCmd.probe(in);
            Matcher m = Pattern.compile("Video: .*?, (\\d{2,5})x(\\d{2,5})").matcher(log);
            int w = 0;
            int h = 0;
            if (m.find()) {
                w = Integer.parseInt(m.group(1));
                h = Integer.parseInt(m.group(2));
            }
            Matcher r = Pattern.compile("rotation of (-?\\d+)").matcher(log);
            if (r.find() && Math.abs(Integer.parseInt(r.group(1))) % 180 == 90) {
                int t = w;
                w = h;
                h = t;
            }
            int longSide = Math.max(w, h) & ~1;
            int shortSide = Math.min(w, h) & ~1;
            int fw = horizontal ? longSide : shortSide;
            int fh = horizontal ? shortSide : longSide;
            String filter = "scale=" + fw + ":" + fh + ":force_original_aspect_ratio=decrease,pad=" + fw + ":" + fh
                    + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
            ffmpegHandler.runCmds(Collections.singletonList(new String[]{"-y", "-i", in, "-vf", filter, "-c:a", "copy", out}), 0);
        });
    }

    /** ms as ffmpeg seconds, to the millisecond: 1500 -> "1.500". */
    public static String seconds(int ms) {
        return String.format(java.util.Locale.US, "%d.%03d", ms / 1000, ms % 1000);
    }

    /** The part of the video from startMs to endMs (picture and sound), re-encoded so it starts on the frame. */
    public void cutVideo(String in, String out, int startMs, int endMs) {
        run(endMs - startMs, new String[]{"-y", "-ss", seconds(startMs), "-i", in, "-t", seconds(endMs - startMs), out});
    }

    /** The video played speed times as fast (picture and sound; atempo takes 0.5 to 100). */
    public void videoSpeed(String in, String out, float speed) {
        String s = String.valueOf(speed);
        run(0, new String[]{"-y", "-i", in, "-vf", "setpts=PTS/" + s, "-af", "atempo=" + s, out});
    }

    /** The part from startMs to endMs as a looping GIF, 10 frames a second, 320 px wide, with its own palette. */
    public void videoToGif(String in, String out, int startMs, int endMs) {
        run(endMs - startMs, new String[]{"-y", "-ss", seconds(startMs), "-t", seconds(endMs - startMs), "-i", in,
                "-vf", "fps=10,scale=320:-2:flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse",
                "-loop", "0", out});
    }

    /** The video played backwards, picture and sound. */
    public void reverseVideo(String in, String out) {
        run(0, new String[]{"-y", "-i", in, "-vf", "reverse", "-af", "areverse", out});
    }

    /** The video with the picture image (a PNG with transparency) laid over its top left corner, 20 px in. */
    public void videoWatermark(String in, String image, String out) {
        run(0, new String[]{"-y", "-i", in, "-i", image, "-filter_complex", "[0:v][1:v]overlay=20:20", "-c:a", "copy", out});
    }

    private void run(final int totalMs, final String[] cmd) {
        executor.execute(() -> ffmpegHandler.runCmds(Collections.singletonList(cmd), totalMs));
    }
}
