// Stand-in for the FmodSound voice library (com.demon.fmodsound, the fork the app calls; not served).
// Saving is done by the ffmpeg program of the bytedeco ffmpeg package (pitch by asetrate/aresample, speed by
// atempo, volume factor, then gain in dB, to a 16-bit WAV). Sound output is a device, so playback here keeps a
// clock of the file's length, run at the effect's speed, and reports its progress: play, pause, resume, seek and
// stop act on that clock.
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
    private static final Pattern SAMPLE_RATE = Pattern.compile("Audio: .*?, (\\d+) Hz");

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
     * Plays path from the start at the speed of bean and blocks until it ends (onComplete) or another play, stopPlayer or close
     * ends it (no onComplete). A file ffmpeg cannot read leaves the player stopped.
     */
    public void doPlayEffectSoundGain(String path, FmodAudioEffectBean bean, String extra, float vol, float gain,
                                      IPlayProgressListener listener) {
        int id = playId.incrementAndGet();
        updateVolGainSound(vol, gain);
        long duration = durationMs(probe(path));
        if (duration <= 0 || playId.get() != id) {
            return;
        }
        int max = (int) duration;
        float speed = bean == null ? 1f : bean.getSpeed();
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
                // position stays in the file's own time: at speed 2 a second of playing covers 2 s of it
                position += (int) ((now - last) * speed);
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
     * Writes in, changed in pitch and speed by bean (null: unchanged), scaled by vol and by gain dB, to outWav
     * (16-bit PCM) and blocks until done: onStart with the length in ms, onProgress in ms of in, onComplete once
     * the file is written. A failure or close() ends it without onComplete.
     */
    public void doSaveEffectSoundByGain(String in, FmodAudioEffectBean bean, String extra, String outWav, float vol,
                                        float gain, IPlayProgressListener listener) {
        String info = probe(in);
        int max = (int) durationMs(info);
        listener.onStart(max);
        Matcher rate = SAMPLE_RATE.matcher(info);
        String filter = effectFilter(bean, rate.find() ? Integer.parseInt(rate.group(1)) : 44100)
                + String.format(Locale.ROOT, "volume=%.4f,volume=%.2fdB", vol, gain);
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(ffmpeg.class),
                "-hide_banner", "-nostdin", "-nostats", "-y", "-progress", "pipe:1", "-i", in, "-vn",
                "-af", filter, "-c:a", "pcm_s16le", outWav));
        File out = new File(outWav);
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            saveProcess = p;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("out_time_us=")) {
                        try {
                            // out_time is in the output's time; reported in the source's, like the player
                            float speed = bean == null ? 1f : bean.getSpeed();
                            listener.onProgress((int) Math.min(max, Long.parseLong(line.substring(12)) / 1000 * speed), max);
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

    /**
     * The ffmpeg filters for the pitch and speed of bean, each followed by a comma ("" for none): pitch p plays
     * the samples at rate * p (higher and faster) and resamples back to rate, then atempo sets the tempo to speed.
     */
    static String effectFilter(FmodAudioEffectBean bean, int rate) {
        if (bean == null || (bean.getSpeed() == 1f && bean.getPitch() == 1f)) {
            return "";
        }
        StringBuilder filter = new StringBuilder();
        if (bean.getPitch() != 1f) {
            filter.append("asetrate=").append(Math.round(rate * bean.getPitch())).append(",aresample=").append(rate).append(',');
        }
        float tempo = bean.getSpeed() / bean.getPitch();
        // atempo takes 0.5 at least: smaller factors are split in two equal steps
        if (tempo < 0.5f) {
            String half = String.format(Locale.ROOT, "atempo=%.5f,", Math.sqrt(tempo));
            filter.append(half).append(half);
        } else if (tempo != 1f) {
            filter.append(String.format(Locale.ROOT, "atempo=%.5f,", tempo));
        }
        return filter.toString();
    }

    /** The length in ms that ffmpeg's info tells (0 if none). */
    private static long durationMs(String info) {
        Matcher m = DURATION.matcher(info);
        if (!m.find()) {
            return 0;
        }
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }

    /** What ffmpeg tells of path ("" for no file). */
    private static String probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try {
            Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-hide_banner", "-nostdin", "-i", path)
                    .redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            p.waitFor();
            return out.toString();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
