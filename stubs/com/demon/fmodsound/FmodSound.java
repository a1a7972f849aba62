// Stand-in for the FmodSound voice library (com.demon.fmodsound, the fork the app calls; not served).
// Saving is done by the ffmpeg program of the bytedeco ffmpeg package (volume factor, then gain in dB, to a
// 16-bit WAV). Sound output is a device, so playback here keeps a clock of the file's length and reports its
// progress: play, pause, resume, seek and stop act on that clock.
package com.demon.fmodsound;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FmodSound {

    public interface IPlayProgressListener {
        /** max: length in ms */
        void onStart(int max);

        void onProgress(int current, int max);

        void onComplete();
    }

    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;
    private static final long TICK_MS = 50;
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private static FmodSound instance;

    private volatile int state = STATE_STOPPED;
    private volatile int position;
    private volatile float volume = 1f;
    private volatile float gain;
    private final AtomicInteger playId = new AtomicInteger();
    private volatile Process saveProcess;

    public static synchronized FmodSound getInstance() {
        if (instance == null) {
            instance = new FmodSound();
        }
        return instance;
    }

    /** 1 playing, 2 paused, 3 stopped. */
    public int getState() {
        return state;
    }

    public void pausePlayer() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    public void resumePlayer() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    public void stopPlayer() {
        playId.incrementAndGet();
        state = STATE_STOPPED;
        position = 0;
    }

    /** Moves the playing sound to ms. */
    public void setPosition(int ms) {
        position = Math.max(0, ms);
    }

    /** Volume factor and gain in dB of the playing sound. */
    public void updateVolGainSound(float vol, float gain) {
        this.volume = vol;
        this.gain = gain;
    }

    /**
     * Plays path from the start and blocks until it ends (onComplete) or another play, stopPlayer or close
     * ends it (no onComplete). A file ffmpeg cannot read leaves the player stopped.
     */
    public void doPlayEffectSoundGain(String path, FmodAudioEffectBean bean, String extra, float vol, float gain,
                                      IPlayProgressListener listener) {
        int id = playId.incrementAndGet();
        updateVolGainSound(vol, gain);
        long duration = durationMs(path);
        if (duration <= 0 || playId.get() != id) {
            return;
        }
        int max = (int) duration;
        position = 0;
        state = STATE_PLAYING;
        listener.onStart(max);
        long last = System.currentTimeMillis();
        while (playId.get() == id) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            long now = System.currentTimeMillis();
            if (state == STATE_PLAYING) {
                position += (int) (now - last);
                if (position >= max) {
                    break;
                }
                listener.onProgress(position, max);
            }
            last = now;
        }
        if (playId.compareAndSet(id, id + 1)) {
            state = STATE_STOPPED;
            position = 0;
            listener.onComplete();
        }
    }

    /**
     * Writes in, scaled by vol and by gain dB, to outWav (16-bit PCM) and blocks until done: onStart with the
     * length in ms, onProgress in ms, onComplete once the file is written. A failure or close() ends it without
     * onComplete.
     */
    public void doSaveEffectSoundByGain(String in, FmodAudioEffectBean bean, String extra, String outWav, float vol,
                                        float gain, IPlayProgressListener listener) {
        int max = (int) durationMs(in);
        listener.onStart(max);
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(ffmpeg.class),
                "-hide_banner", "-nostdin", "-nostats", "-y", "-progress", "pipe:1", "-i", in, "-vn",
                "-af", String.format(Locale.ROOT, "volume=%.4f,volume=%.2fdB", vol, gain),
                "-c:a", "pcm_s16le", outWav));
        File out = new File(outWav);
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            saveProcess = p;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("out_time_us=")) {
                        try {
                            listener.onProgress((int) Math.min(max, Long.parseLong(line.substring(12)) / 1000), max);
                        } catch (NumberFormatException ignored) {
                            // "N/A" before the first frame
                        }
                    }
                }
            }
            boolean closed = saveProcess != p;
            if (p.waitFor() == 0 && !closed && out.length() > 0) {
                listener.onProgress(max, max);
                listener.onComplete();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.delete();
    }

    /** Stops playing and ends a save in progress. */
    public void close() {
        stopPlayer();
        Process p = saveProcess;
        saveProcess = null;
        if (p != null) {
            p.destroy();
        }
    }

    private static long durationMs(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        try {
            Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-hide_banner", "-nostdin", "-i", path)
                    .redirectErrorStream(true).start();
            long ms = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = DURATION.matcher(line);
                    if (ms == 0 && m.find()) {
                        ms = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                                + Double.parseDouble(m.group(3))) * 1000);
                    }
                }
            }
            p.waitFor();
            return ms;
        } catch (IOException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
