package com.eldarix.faac;

import com.eldarix.ffmpeg.FFmpegCmd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * AAC encoder with FAAC's calls: init, then encode(PCM) for each frame of 1024 samples per
 * channel, giving the ADTS frames ready so far, then free. The encoding is done by ffmpeg's aac
 * encoder, fed through a pipe. Like FAAC, output lags the input by one frame, so a caller flushes
 * the tail by encoding silent frames.
 */
public class FAACUtil {

    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int LAG_FRAMES = 1;
    private static final long WAIT_MS = 5000;

    private static volatile Process process;
    private static OutputStream pcmOut;
    private static final ByteArrayOutputStream aacBuffer = new ByteArrayOutputStream();
    private static boolean ended;
    private static int bytesPerFrame;
    private static long pcmBytes;
    private static long framesOut;

    /**
     * @param bitRate in bits per second, or in kbps when below 1000
     * @return 1 when the encoder is ready, -1 otherwise
     */
    public static synchronized int init(int sampleRate, int channel, int bitsPerSample, int bitRate) {
        free();
        String format = bitsPerSample == 32 ? "f32le" : bitsPerSample == 24 ? "s24le" : bitsPerSample == 8 ? "u8" : "s16le";
        int bps = bitRate < 1000 ? bitRate * 1000 : bitRate;
        // ffmpeg reads raw PCM in packets of about a tenth of a second; the input is declared at
        // 10240 Hz so that a packet is one 1024-sample frame, and asetrate restores the real rate.
        String[] cmd = {"-loglevel", "error", "-probesize", "32", "-analyzeduration", "0",
                "-f", format, "-ar", "10240", "-ac", String.valueOf(channel), "-i", "pipe:0",
                "-af", "asetrate=" + sampleRate, "-c:a", "aac", "-b:a", String.valueOf(bps),
                "-flush_packets", "1", "-f", "adts", "pipe:1"};
        try {
            final Process p = FFmpegCmd.start(cmd);
            process = p;
            pcmOut = p.getOutputStream();
            bytesPerFrame = SAMPLES_PER_FRAME * Math.max(bitsPerSample / 8, 1) * channel;
            pcmBytes = 0;
            framesOut = 0;
            ended = false;
            aacBuffer.reset();
            startReader(p);
            FFmpegCmd.drain(p.getErrorStream());
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Encodes PCM (normally one frame) and returns the complete ADTS frames that are ready. */
    public static synchronized byte[] encode(byte[] pcm) {
        if (process == null) {
            return new byte[0];
        }
        try {
            pcmOut.write(pcm);
            pcmOut.flush();
            pcmBytes += pcm.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long expected = pcmBytes / bytesPerFrame - LAG_FRAMES;
        long deadline = System.currentTimeMillis() + WAIT_MS;
        synchronized (aacBuffer) {
            byte[] ready = takeFrames();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(ready, 0, ready.length);
            while (framesOut < expected && !ended && System.currentTimeMillis() < deadline) {
                try {
                    aacBuffer.wait(50);
                } catch (InterruptedException e) {
                    break;
                }
                ready = takeFrames();
                out.write(ready, 0, ready.length);
            }
            return out.toByteArray();
        }
    }

    public static synchronized void free() {
        if (process != null) {
            process.destroy();
            process = null;
            pcmOut = null;
        }
    }

    /** Removes the complete ADTS frames at the start of the buffer and returns them. */
    private static byte[] takeFrames() {
        byte[] data = aacBuffer.toByteArray();
        int pos = 0;
        while (pos + 7 <= data.length) {
            int len = ((data[pos + 3] & 0x03) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xE0) >> 5);
            if (len < 7 || pos + len > data.length) {
                break;
            }
            pos += len;
            framesOut++;
        }
        aacBuffer.reset();
        aacBuffer.write(data, pos, data.length - pos);
        return Arrays.copyOf(data, pos);
    }

    /** Collects the AAC that ffmpeg writes, as long as p is the current encoder. */
    private static void startReader(final Process p) {
        final InputStream in = p.getInputStream();
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) >= 0) {
                    synchronized (aacBuffer) {
                        if (process != p) {
                            return;
                        }
                        aacBuffer.write(buf, 0, n);
                        aacBuffer.notifyAll();
                    }
                }
            } catch (Exception ignored) {
            }
            synchronized (aacBuffer) {
                if (process == p) {
                    ended = true;
                }
                aacBuffer.notifyAll();
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
