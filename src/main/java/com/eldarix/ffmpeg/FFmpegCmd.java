package com.eldarix.ffmpeg;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the ffmpeg program bundled by org.bytedeco:ffmpeg. Commands are given without the leading
 * "ffmpeg" (FFmpegAndroid style); progress is read from ffmpeg's log (Duration: and time=).
 */
public class FFmpegCmd {

    public interface OnProgressListener {
        /** current and total in milliseconds; total is 0 when unknown */
        void onProgress(int current, int total);
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static Process start(String[] cmd) throws IOException {
        List<String> list = new ArrayList<>();
        list.add(Loader.load(ffmpeg.class));
        list.add("-nostdin");
        list.add("-hide_banner");
        list.addAll(Arrays.asList(cmd));
        return new ProcessBuilder(list).start();
    }

    /**
     * Runs cmd and waits for it; stdout is discarded.
     *
     * @param totalMs length of the result in ms, or 0 to take the first input's duration
     * @return ffmpeg's exit code (0 = success)
     */
    public static int execute(String[] cmd, int totalMs, OnProgressListener listener) {
        try {
            Process process = start(cmd);
            process.getOutputStream().close();
            Thread out = drain(process.getInputStream());
            readLog(process.getErrorStream(), totalMs, listener);
            int code = process.waitFor();
            out.join();
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** ffmpeg's log about the file (its streams and duration). */
    static String probe(String path) {
        try {
            Process process = start(new String[]{"-i", path});
            process.getOutputStream().close();
            Thread out = drain(process.getInputStream());
            String log = readLog(process.getErrorStream(), 0, null);
            process.waitFor();
            out.join();
            return log;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The first "Duration:" of a log, in ms, or 0. */
    static int durationMs(String log) {
        Matcher m = DURATION.matcher(log);
        return m.find() ? toMs(m) : 0;
    }

    /** Reads stdout to its end on a new thread. */
    public static Thread drain(final InputStream in) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                while (in.read(buf) >= 0) {
                    // discard
                }
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Reads ffmpeg's log to its end, reporting progress; returns the whole log.
     */
    static String readLog(InputStream err, int totalMs, OnProgressListener listener) throws IOException {
        StringBuilder log = new StringBuilder();
        StringBuilder line = new StringBuilder();
        int total = totalMs;
        int c;
        while ((c = err.read()) >= 0) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            String s = line.toString();
            line.setLength(0);
            log.append(s).append('\n');
            if (total <= 0) {
                Matcher m = DURATION.matcher(s);
                if (m.find()) {
                    total = toMs(m);
                }
            }
            Matcher m = TIME.matcher(s);
            if (m.find() && listener != null) {
                int cur = toMs(m);
                listener.onProgress(total > 0 ? Math.min(cur, total) : cur, total);
            }
        }
        log.append(line);
        return log.toString();
    }

    private static int toMs(Matcher m) {
        return (int) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
