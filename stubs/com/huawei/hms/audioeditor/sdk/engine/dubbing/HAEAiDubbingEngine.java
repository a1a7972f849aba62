// Stand-in for the Huawei HMS Audio Editor Kit (not served): its AI dubbing (text to speech) engine. There is
// no Huawei cloud here: the speaking is done by Debian's espeak-ng program, whose voices make the speakers
// listed; the audio comes back through HAEAiDubbingCallback.onAudioAvailable. The engine plays nothing itself.
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class HAEAiDubbingEngine {

    /** Modes of speak(): replace what is queued; hand the audio to the callback. */
    public static final int QUEUE_FLUSH = 1;
    public static final int OPEN_STREAM = 4;

    public static final int EVENT_SYNTHESIS_COMPLETE = 10;

    /** Empty text, or a speaker type the language does not have. */
    public static final int ERROR_PARAMS = 2001;
    /** The speech program could not be run or gave no audio. */
    public static final int ERROR_SYNTHESIS = 2002;

    // type, language, description, espeak-ng voice
    private static final String[][] SPEAKERS = {
            {"0", "zh", "男声", "cmn+m3"},
            {"1", "zh", "女声", "cmn+f2"},
            {"2", "zh", "童声", "cmn+f5"},
            {"10", "en", "Male", "en+m3"},
            {"11", "en", "Female", "en+f2"},
    };

    private HAEAiDubbingConfig config;
    private HAEAiDubbingCallback callback;
    private volatile Process process;
    private volatile boolean stopped;

    public HAEAiDubbingEngine(HAEAiDubbingConfig config) {
        this.config = config;
    }

    public void updateConfig(HAEAiDubbingConfig config) {
        this.config = config;
    }

    public void setAiDubbingCallback(HAEAiDubbingCallback callback) {
        this.callback = callback;
    }

    public List<HAEAiDubbingSpeaker> getSpeaker(String language) {
        List<HAEAiDubbingSpeaker> list = new ArrayList<>();
        for (String[] s : SPEAKERS) {
            if (s[1].equals(language)) {
                HAEAiDubbingSpeaker speaker = new HAEAiDubbingSpeaker();
                speaker.setName(s[0]);
                speaker.setLanguage(s[1]);
                speaker.setSpeakerDesc(s[2]);
                list.add(speaker);
            }
        }
        return list;
    }

    /** Synthesizes text on a worker thread and returns the task id the callbacks carry. */
    public String speak(String text, int mode) {
        final String taskId = UUID.randomUUID().toString();
        final HAEAiDubbingConfig c = config;
        final HAEAiDubbingCallback cb = callback;
        if ((mode & QUEUE_FLUSH) != 0) {
            stop();
        }
        stopped = false;
        new Thread(() -> {
            String voice = voice(c);
            if (text == null || text.trim().isEmpty() || voice == null) {
                cb.onError(taskId, ERROR_PARAMS);
                return;
            }
            byte[] wav;
            try {
                wav = synthesize(text, voice, c);
            } catch (IOException | InterruptedException e) {
                wav = null;
            }
            if (stopped) {
                return;
            }
            int dataAt = wav == null ? -1 : dataChunk(wav);
            if (dataAt < 0) {
                cb.onError(taskId, ERROR_SYNTHESIS);
                return;
            }
            int rate = ByteBuffer.wrap(wav, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if ((mode & OPEN_STREAM) != 0) {
                for (int i = dataAt; i < wav.length && !stopped; i += 8192) {
                    cb.onAudioAvailable(taskId, Arrays.copyOfRange(wav, i, Math.min(wav.length, i + 8192)), rate);
                }
            }
            if (!stopped) {
                cb.onEvent(taskId, EVENT_SYNTHESIS_COMPLETE);
            }
        }, "HAEAiDubbing").start();
        return taskId;
    }

    public void stop() {
        stopped = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private static String voice(HAEAiDubbingConfig c) {
        for (String[] s : SPEAKERS) {
            if (s[0].equals(String.valueOf(c.type)) && s[1].equals(c.language)) {
                return s[3];
            }
        }
        return null;
    }

    /** espeak-ng writes a WAV (16-bit mono) to stdout; speed 50 is its 175 words a minute, volume 50 its 100. */
    private byte[] synthesize(String text, String voice, HAEAiDubbingConfig c) throws IOException, InterruptedException {
        int wpm = (int) Math.round(175 * Math.pow(2, (c.speed - 50) / 50.0));
        Process p = new ProcessBuilder("espeak-ng", "-v", voice, "-s", String.valueOf(wpm),
                "-a", String.valueOf(c.volume * 2), "--stdin", "--stdout").start();
        process = p;
        try (OutputStream in = p.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = p.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return p.waitFor() == 0 ? out.toByteArray() : null;
    }

    /** Offset of the samples in a RIFF/WAVE file, or -1. The length fields of a piped WAV are not filled in. */
    private static int dataChunk(byte[] wav) {
        if (wav.length < 44 || wav[0] != 'R' || wav[8] != 'W') {
            return -1;
        }
        int at = 12;
        while (at + 8 <= wav.length) {
            int size = ByteBuffer.wrap(wav, at + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (wav[at] == 'd' && wav[at + 1] == 'a' && wav[at + 2] == 't' && wav[at + 3] == 'a') {
                return at + 8 < wav.length ? at + 8 : -1;
            }
            at += 8 + size;
        }
        return -1;
    }
}
