// Part of the stand-in for the Huawei HMS Audio Editor Kit (not served): runs the ffmpeg program of the
// bytedeco ffmpeg package, which does the kit's audio processing here, and reports its progress.
package com.huawei.hms.audioeditor.sdk;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FfmpegProcess {

    interface ProgressListener {
        void onProgress(long doneMs, long totalMs);
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private volatile Process process;
    private volatile boolean canceled;

    /** Runs "ffmpeg -i inPath outputArgs..." and returns its exit code (0 when the output was written). */
    int run(String inPath, List<String> outputArgs, ProgressListener listener) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(ffmpeg.class),
                "-hide_banner", "-nostdin", "-nostats", "-y", "-progress", "pipe:1", "-i", inPath));
        command.addAll(outputArgs);
        Process p;
        synchronized (this) {
            if (canceled) {
                return -1;
            }
            p = new ProcessBuilder(command).redirectErrorStream(true).start();
            process = p;
        }
        long totalMs = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = DURATION.matcher(line);
                if (totalMs == 0 && m.find()) {
                    totalMs = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                            + Double.parseDouble(m.group(3))) * 1000);
                } else if (line.startsWith("out_time_us=") && listener != null) {
                    try {
                        listener.onProgress(Long.parseLong(line.substring(12)) / 1000, totalMs);
                    } catch (NumberFormatException ignored) {
                        // "N/A" before the first frame
                    }
                }
            }
        }
        return p.waitFor();
    }

    boolean isCanceled() {
        return canceled;
    }

    synchronized void cancel() {
        canceled = true;
        if (process != null) {
            process.destroy();
        }
    }
}
