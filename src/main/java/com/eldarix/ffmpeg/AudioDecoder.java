/*
 * Runs ffmpeg as a child process that decodes the first audio stream of a file into raw PCM on its
 * stdout, and blocks the calling thread until that process ends. decodeToWavFile builds the
 * command and reads stdout into fixed-size frames for the listener. Meanwhile a daemon thread
 * collects stderr through FFmpegCmd.readLog, which reports progress and keeps the whole log.
 * cancelDecode can run on another thread: it sets the volatile flag and destroys the process in
 * the volatile field. When no sample rate or channel count was asked for, the helpers read them
 * from the output stream's line of that log.
 */
package com.eldarix.ffmpeg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes an audio (or video) file to raw PCM with ffmpeg, synchronously: the listener gets the
 * PCM in frames (onDecodedFrame) and then its format (onComplete), or onError / onCancel.
 * A sampleRate or channel of -1 keeps the source's; 32 bits means 32-bit float samples (as the
 * float wav header WavUtil writes), 8/16/24 bits signed integers (8: unsigned).
 */
public class AudioDecoder {

    /**
     * Every onDecodedFrame gets exactly this many bytes, except possibly the last call, which gets
     * the remainder.
     */
    private static final int FRAME_BYTES = 4096;

    private AudioDecodeListener audioDecodeListener;
    private volatile boolean cancelled;
    private volatile Process process;

    public void setAudioDecodeListener(AudioDecodeListener audioDecodeListener) {
        this.audioDecodeListener = audioDecodeListener;
    }

    public void cancelDecode() {
        cancelled = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    public void decodeToWavFile(String path, int sampleRate, int channel, int bitsPerSample) {
        final AudioDecodeListener listener = audioDecodeListener;
        String format;
        switch (bitsPerSample) {
            case 8:
                format = "u8";
                break;
            case 24:
                format = "s24le";
                break;
            case 32:
                format = "f32le";
                break;
            default:
                // Any width other than 8, 24 or 32 becomes 16, and this normalized value is the
                // one onComplete reports.
                bitsPerSample = 16;
                format = "s16le";
                break;
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("-i", path, "-vn", "-sn", "-map", "0:a:0"));
        if (channel > 0) {
            cmd.add("-ac");
            cmd.add(String.valueOf(channel));
        }
        if (sampleRate > 0) {
            cmd.add("-ar");
            cmd.add(String.valueOf(sampleRate));
        }
        cmd.addAll(Arrays.asList("-f", format, "pipe:1"));

        listener.onStart();
        final String[] log = new String[]{""};
        try {
            process = FFmpegCmd.start(cmd.toArray(new String[0]));
            // Handles a cancelDecode that ran before process was assigned, when it found null and
            // had nothing to destroy.
            if (cancelled) {
                process.destroy();
            }
            process.getOutputStream().close();
            final InputStream err = process.getErrorStream();
            // Stderr is read on its own thread, so a full stderr pipe cannot stall ffmpeg while
            // this thread waits on stdout. log is a one-element array so that the lambda can store
            // the result.
            Thread logThread = new Thread(() -> {
                try {
                    log[0] = FFmpegCmd.readLog(err, 0, listener::onProgress);
                } catch (Exception ignored) {
                }
            });
            logThread.setDaemon(true);
            logThread.start();

            InputStream in = process.getInputStream();
            byte[] frame = new byte[FRAME_BYTES];
            int filled = 0;
            int n;
            // A read may return fewer bytes than asked for, so filled accumulates. For example,
            // reads of 3000 and 1096 bytes make one frame. The frame is cloned because the buffer
            // is reused.
            while ((n = in.read(frame, filled, FRAME_BYTES - filled)) >= 0) {
                filled += n;
                if (filled == FRAME_BYTES) {
                    listener.onDecodedFrame(frame.clone());
                    filled = 0;
                }
            }
            if (filled > 0) {
                listener.onDecodedFrame(Arrays.copyOf(frame, filled));
            }
            int code = process.waitFor();
            // The join makes sure log[0] holds the complete log before it is parsed below.
            logThread.join();
            process = null;
            if (cancelled) {
                listener.onCancel();
            } else if (code != 0) {
                listener.onError("ffmpeg exit " + code + ": " + lastLine(log[0]));
            } else {
                // For the line "Audio: pcm_f32le, 48000 Hz, stereo, flt", this yields 48000 and 2
                // when both were requested as -1.
                listener.onComplete(outputValue(log[0], "(\\d+) Hz", sampleRate),
                        outputChannels(log[0], channel), bitsPerSample);
            }
        } catch (Exception e) {
            process = null;
            if (cancelled) {
                listener.onCancel();
            } else {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    /** The output stream's line of ffmpeg's log, e.g. "Stream #0:0: Audio: pcm_f32le, 48000 Hz, stereo, flt". */
    private static String outputAudioLine(String log) {
        // Searching only after "Output #0" skips the input's stream lines, so the values describe
        // the converted output.
        int out = log.indexOf("Output #0");
        if (out < 0) {
            return "";
        }
        int a = log.indexOf("Audio:", out);
        if (a < 0) {
            return "";
        }
        int end = log.indexOf('\n', a);
        return log.substring(a, end < 0 ? log.length() : end);
    }

    private static int outputValue(String log, String regex, int given) {
        if (given > 0) {
            return given;
        }
        Matcher m = Pattern.compile(regex).matcher(outputAudioLine(log));
        return m.find() ? Integer.parseInt(m.group(1)) : given;
    }

    private static int outputChannels(String log, int given) {
        if (given > 0) {
            return given;
        }
        String line = outputAudioLine(log);
        // For the line above, parts[2] is " stereo". "6 channels" yields 6, a prefix such as
        // "5.1(side)" yields 6, and an unrecognized layout yields 2.
        String[] parts = line.split(",");
        String layout = parts.length > 2 ? parts[2].trim() : "";
        Matcher m = Pattern.compile("^(\\d+) channels").matcher(layout);
        if (m.find()) {
            return Integer.parseInt(m.group(1));
        }
        String[] names = {"mono", "stereo", "2.1", "quad", "5.0", "5.1", "6.1", "7.1"};
        int[] counts = {1, 2, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < names.length; i++) {
            if (layout.startsWith(names[i])) {
                return counts[i];
            }
        }
        return 2;
    }

    private static String lastLine(String log) {
        // The trim drops the trailing newline, so the last non-empty line, usually ffmpeg's error,
        // is returned.
        String s = log.trim();
        int i = s.lastIndexOf('\n');
        return i < 0 ? s : s.substring(i + 1);
    }
}
